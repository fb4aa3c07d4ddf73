/*
 * Wires ProtectEyesActivity to its layout. The constructor assigns the duration label into the
 * activity and attaches debounced listeners to the back, confirm and show-popup views, which
 * forward to back, confirmModify and showRemindIntervalPopupWindow. unbind reverses this: it
 * clears the label field, removes the three listeners and nulls target, so it can only run once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ProtectEyesActivity_ViewBinding<T extends ProtectEyesActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View confirmModifyView;

  private View showPopupView;

  @UiThread
  public ProtectEyesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: a layout without duration_time makes Utils throw here rather than leaving
    // durationTime null for initViews.
    target.durationTime = Utils.findRequiredViewAsType(source, R.id.duration_time, "field 'durationTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new ProtectEyesActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirmModify'");
    confirmModifyView = view;
    view.setOnClickListener(new ProtectEyesActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.show_popup, "method 'showRemindIntervalPopupWindow'");
    showPopupView = view;
    view.setOnClickListener(new ProtectEyesActivity_ViewBinding$3(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.durationTime = null;

    backView.setOnClickListener(null);
    backView = null;
    confirmModifyView.setOnClickListener(null);
    confirmModifyView = null;
    showPopupView.setOnClickListener(null);
    showPopupView = null;

    this.target = null;
  }
}
