/*
 * Click listener that calls ConnectFailedActivity.reconnect for each click that
 * DebouncingOnClickListener passes through to doClick; the view binding attaches it to the
 * reconnect view.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConnectFailedActivity_ViewBinding$3 extends DebouncingOnClickListener
{
	final ConnectFailedActivity_ViewBinding binding;
	final ConnectFailedActivity target;

	ConnectFailedActivity_ViewBinding$3(ConnectFailedActivity_ViewBinding binding, ConnectFailedActivity activity)
	{
		this.binding = binding;
		this.target = activity;
	}

	@Override
	public void doClick(View view)
	{
		this.target.reconnect();
	}
}
