/*
 * Debounced click listener that the view binding attaches to the brightness setting row. Each
 * accepted click calls showBrightnessSettingPopwindow on the activity, and the clicked view is
 * ignored.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NightModelActivity_ViewBinding$5 extends DebouncingOnClickListener {
  final NightModelActivity_ViewBinding binding;

  final NightModelActivity target;

  NightModelActivity_ViewBinding$5(NightModelActivity_ViewBinding binding, NightModelActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.showBrightnessSettingPopwindow();
  }
}
