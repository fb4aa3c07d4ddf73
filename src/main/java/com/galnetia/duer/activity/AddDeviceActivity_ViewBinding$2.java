/*
 * Click listener that calls AddDeviceActivity.back for each click that DebouncingOnClickListener
 * passes through to doClick; the view binding attaches it to the back view.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AddDeviceActivity_ViewBinding$2 extends DebouncingOnClickListener
{
	final AddDeviceActivity_ViewBinding binding;
	final AddDeviceActivity target;

	AddDeviceActivity_ViewBinding$2(AddDeviceActivity_ViewBinding binding, AddDeviceActivity activity)
	{
		this.binding = binding;
		this.target = activity;
	}

	@Override
	public void doClick(View view)
	{
		this.target.back();
	}
}
