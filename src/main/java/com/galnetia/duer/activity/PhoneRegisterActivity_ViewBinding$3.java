/*
 * Debounced click listener that the view binding attaches to the to-login text. Each accepted
 * click calls gotoLogin on the activity, and the clicked view is ignored.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterActivity_ViewBinding$3 extends DebouncingOnClickListener {
  final PhoneRegisterActivity_ViewBinding binding;

  final PhoneRegisterActivity target;

  PhoneRegisterActivity_ViewBinding$3(PhoneRegisterActivity_ViewBinding binding, PhoneRegisterActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.gotoLogin();
  }
}
