/*
 * Debounced click listener that the view binding attaches to the confirm-modify control. Each
 * accepted click calls confirmModify on the activity, and the view argument is unused.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NightModelActivity_ViewBinding$2 extends DebouncingOnClickListener {
  final NightModelActivity_ViewBinding binding;

  final NightModelActivity target;

  NightModelActivity_ViewBinding$2(NightModelActivity_ViewBinding binding, NightModelActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.confirmModify();
  }
}
