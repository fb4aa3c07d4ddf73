/*
 * Click listener for the back view. Each debounced click is forwarded to back on the activity that
 * was captured when the binding constructor created this listener.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterSetPswActivity_ViewBinding$3 extends DebouncingOnClickListener {
	final PhoneRegisterSetPswActivity_ViewBinding binding;
	final PhoneRegisterSetPswActivity target;

	PhoneRegisterSetPswActivity_ViewBinding$3(PhoneRegisterSetPswActivity_ViewBinding binding, PhoneRegisterSetPswActivity target) {
		this.binding = binding;
		this.target = target;
	}

	@Override
	public void doClick(View view) {
		this.target.back();
	}
}
