/*
 * Click listener that the view binding installs on the submit-register view. Each debounced click
 * calls submitRegister on the activity it holds, alongside the binding that created it.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterSetPswActivity_ViewBinding$1 extends DebouncingOnClickListener {
	final PhoneRegisterSetPswActivity_ViewBinding binding;
	final PhoneRegisterSetPswActivity target;

	PhoneRegisterSetPswActivity_ViewBinding$1(PhoneRegisterSetPswActivity_ViewBinding binding, PhoneRegisterSetPswActivity target) {
		this.binding = binding;
		this.target = target;
	}

	@Override
	public void doClick(View view) {
		this.target.submitRegister();
	}
}
