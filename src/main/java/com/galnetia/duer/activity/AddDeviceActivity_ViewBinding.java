/*
 * Connects the next and back views in an AddDeviceActivity layout to its next() and back()
 * methods, and unbind undoes that. The constructor keeps each view so that unbind can remove its
 * listener later. Unbind may run only once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity> implements Unbinder {
  protected T target;

  private View nextView;

  private View backView;

  @UiThread
  public AddDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, and the string names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.activity_add_device_next, "method 'next'");
    nextView = view;
    view.setOnClickListener(new AddDeviceActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new AddDeviceActivity_ViewBinding$2(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of touching the views, which
    // were cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
