/*
 * Wires a ConnectSuccessActivity to its layout. The constructor assigns the device-name EditText
 * field and routes debounced clicks on the complete and back views to target.complete() and
 * target.back(). unbind() reverses each step and throws if called twice.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ConnectSuccessActivity_ViewBinding<T extends ConnectSuccessActivity> implements Unbinder {
  protected T target;

  private View completeView;

  private View backView;

  @UiThread
  public ConnectSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or not an EditText, so binding fails
    // at once instead of leaving the field null.
    target.mDeviceNameEditText = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.complete, "method 'complete'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
      }
    });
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this the activity's mDeviceNameEditText is null, so activity code that runs later must
    // not read it.
    target.mDeviceNameEditText = null;

    completeView.setOnClickListener(null);
    completeView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
