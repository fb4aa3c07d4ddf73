/*
 * Debounced click listener that the view binding attaches to the start-time setting row. Each
 * accepted click calls showStartTimePopwindow on the activity, and the view argument is unused.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NightModelActivity_ViewBinding$3 extends DebouncingOnClickListener {
  final NightModelActivity_ViewBinding binding;

  final NightModelActivity target;

  NightModelActivity_ViewBinding$3(NightModelActivity_ViewBinding binding, NightModelActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.showStartTimePopwindow();
  }
}
