/*
 * Debounced click listener that the view binding attaches to the next button. Each accepted click
 * calls phoneRegister, which validates the code length and then asks the server to check it.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterActivity_ViewBinding$1 extends DebouncingOnClickListener {
  final PhoneRegisterActivity_ViewBinding binding;

  final PhoneRegisterActivity target;

  PhoneRegisterActivity_ViewBinding$1(PhoneRegisterActivity_ViewBinding binding, PhoneRegisterActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.phoneRegister();
  }
}
