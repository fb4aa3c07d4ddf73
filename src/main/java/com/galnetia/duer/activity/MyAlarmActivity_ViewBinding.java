/*
 * Binds MyAlarmActivity's RecyclerView and clear-all TextView, and sends debounced clicks on
 * clearalarm and back to clearAlarm and back. unbind nulls both activity fields, detaches both
 * listeners and throws if called a second time.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class MyAlarmActivity_ViewBinding<T extends MyAlarmActivity> implements Unbinder {
  protected T target;

  private View clearalarm;

  private View back;

  @UiThread
  public MyAlarmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.alarms = Utils.findRequiredViewAsType(source, R.id.alarms, "field 'alarms'", RecyclerView.class);
    // The same view serves as the activity's clearalarm field and as the click source. It is
    // looked up once and then cast, which fails if the layout view is not a TextView.
    view = Utils.findRequiredView(source, R.id.clearalarm, "field 'clearalarm' and method 'clearAlarm'");
    target.clearalarm = Utils.castView(view, R.id.clearalarm, "field 'clearalarm'", TextView.class);
    clearalarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarms = null;
    target.clearalarm = null;

    // Listeners are removed before the references are dropped, because afterwards nothing could
    // reach them.
    clearalarm.setOnClickListener(null);
    clearalarm = null;
    back.setOnClickListener(null);
    back = null;
  }
}
