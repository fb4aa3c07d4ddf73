/*
 * Debounced click listener that the view binding attaches to the back icon. Each accepted click
 * calls back on the activity, which finishes it, and the view is unused.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterActivity_ViewBinding$4 extends DebouncingOnClickListener {
  final PhoneRegisterActivity_ViewBinding binding;

  final PhoneRegisterActivity target;

  PhoneRegisterActivity_ViewBinding$4(PhoneRegisterActivity_ViewBinding binding, PhoneRegisterActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.back();
  }
}
