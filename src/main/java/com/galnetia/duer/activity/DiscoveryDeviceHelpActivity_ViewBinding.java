/*
 * Wires only the back view of DiscoveryDeviceHelpActivity. The constructor sends its clicks to
 * back(), and unbind removes that listener and drops the target, throwing if the bindings are
 * already cleared.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class DiscoveryDeviceHelpActivity_ViewBinding<T extends DiscoveryDeviceHelpActivity> implements Unbinder {
  protected T target;

  private View backButtonView;

  @UiThread
  public DiscoveryDeviceHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The "method 'back'" text names the handler in the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.fragment_back, "method 'back'");
    backButtonView = view;
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener ends the view's reference to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
