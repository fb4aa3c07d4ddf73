/*
 * Debounced click listener that the view binding attaches to the get-code button. Each accepted
 * click calls getVerifyCode, which itself skips the request while the button is disabled.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterActivity_ViewBinding$2 extends DebouncingOnClickListener {
  final PhoneRegisterActivity_ViewBinding binding;

  final PhoneRegisterActivity target;

  PhoneRegisterActivity_ViewBinding$2(PhoneRegisterActivity_ViewBinding binding, PhoneRegisterActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.getVerifyCode();
  }


}
