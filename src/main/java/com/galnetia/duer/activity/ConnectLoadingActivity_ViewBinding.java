/*
 * Binds the back button of a ConnectLoadingActivity. The constructor finds the required back view
 * in the source view and sends its debounced clicks to target.back(). unbind() detaches that
 * listener and drops both references, so it belongs after construction and can run once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ConnectLoadingActivity_ViewBinding<T extends ConnectLoadingActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public ConnectLoadingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
