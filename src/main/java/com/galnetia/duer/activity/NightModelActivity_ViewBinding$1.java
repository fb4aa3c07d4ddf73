/*
 * Click listener that ButterKnife's debouncing base class calls for the back control. Each
 * accepted click is forwarded to the activity's back method, and the clicked view is ignored.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NightModelActivity_ViewBinding$1 extends DebouncingOnClickListener {
  final NightModelActivity_ViewBinding binding;

  final NightModelActivity target;

  NightModelActivity_ViewBinding$1(NightModelActivity_ViewBinding binding, NightModelActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    this.target.back();
  }
}
