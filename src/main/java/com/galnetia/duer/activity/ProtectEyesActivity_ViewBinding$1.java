/*
 * Click listener for the back view. The binding constructor creates it, and each debounced click
 * calls back on the eye-protection activity, which finishes.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProtectEyesActivity_ViewBinding$1 extends DebouncingOnClickListener {
	final ProtectEyesActivity_ViewBinding binding;
	final ProtectEyesActivity target;

	ProtectEyesActivity_ViewBinding$1(ProtectEyesActivity_ViewBinding binding, ProtectEyesActivity target) {
		this.binding = binding;
		this.target = target;
	}

	@Override
	public void doClick(View view) {
		this.target.back();
	}
}
