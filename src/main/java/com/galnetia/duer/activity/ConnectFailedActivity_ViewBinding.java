/*
 * Connects the back, help and reconnect views of a ConnectFailedActivity layout to the activity's
 * matching methods, each through its own debouncing listener. The constructor keeps each view so
 * that unbind can remove its listener and drop the reference. Unbind may run only once per
 * binding, because it clears target.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ConnectFailedActivity_ViewBinding<T extends ConnectFailedActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View helpView;

  private View reconnectView;

  @UiThread
  public ConnectFailedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, and the string names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new ConnectFailedActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.activity_connect_failed_help, "method 'help'");
    helpView = view;
    view.setOnClickListener(new ConnectFailedActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.activity_connect_failed_reconnect, "method 'reconnect'");
    reconnectView = view;
    view.setOnClickListener(new ConnectFailedActivity_ViewBinding$3(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the views were released the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    reconnectView.setOnClickListener(null);
    reconnectView = null;

    this.target = null;
  }
}
