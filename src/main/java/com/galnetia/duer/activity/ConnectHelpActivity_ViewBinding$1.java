/*
 * Click listener that calls ConnectHelpActivity.back for each click that DebouncingOnClickListener
 * passes through to doClick; the view binding attaches it to the back view.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConnectHelpActivity_ViewBinding$1 extends DebouncingOnClickListener
{
	final ConnectHelpActivity_ViewBinding binding;
	final ConnectHelpActivity target;

	ConnectHelpActivity_ViewBinding$1(ConnectHelpActivity_ViewBinding binding, ConnectHelpActivity activity)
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
