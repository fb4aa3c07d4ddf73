/*
 * Click listener for the show-popup view. Each debounced click calls showRemindIntervalPopupWindow
 * on the activity to open the interval picker.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProtectEyesActivity_ViewBinding$3 extends DebouncingOnClickListener {
	final ProtectEyesActivity_ViewBinding binding;
	final ProtectEyesActivity target;

	ProtectEyesActivity_ViewBinding$3(ProtectEyesActivity_ViewBinding binding, ProtectEyesActivity target) {
		this.binding = binding;
		this.target = target;
	}

	@Override
	public void doClick(View view) {
		this.target.showRemindIntervalPopupWindow();
	}
}
