/*
 * Binds a NightModelActivity to its layout. The constructor writes three required text views into
 * the activity's fields, then finds five clickable views and gives each a numbered debounced
 * listener that calls one activity method. Those clickable views are kept privately so that unbind
 * can detach the listeners. Binding runs on the UI thread, and unbind works only once per binding.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class NightModelActivity_ViewBinding<T extends NightModelActivity> implements Unbinder {
  protected T target;

  /**
   * These clickable views are stored only so unbind can remove their listeners; each one is
   * non-null from construction until unbind.
   */
  private View backView;

  private View confirmModifyView;

  private View startTimeView;

  private View endTimeView;

  private View brightnessSettingView;

  @UiThread
  public NightModelActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // absent or the view is not a TextView. A layout mismatch therefore fails at bind time.
    target.nightModelBrightness = Utils.findRequiredViewAsType(source, R.id.night_model_brightness, "field 'nightModelBrightness'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new NightModelActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.confirm_modify, "method 'confirmModify'");
    confirmModifyView = view;
    view.setOnClickListener(new NightModelActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.start_time_setting, "method 'showStartTimePopwindow'");
    startTimeView = view;
    view.setOnClickListener(new NightModelActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.end_time_setting, "method 'showEndTimePopwindow'");
    endTimeView = view;
    view.setOnClickListener(new NightModelActivity_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.brightness_setting, "method 'showBrightnessSettingPopwindow'");
    brightnessSettingView = view;
    view.setOnClickListener(new NightModelActivity_ViewBinding$5(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks an unbind that already ran, so a second call fails here before it
    // reaches the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.nightModelBrightness = null;
    target.startTime = null;
    target.endTime = null;

    backView.setOnClickListener(null);
    backView = null;
    confirmModifyView.setOnClickListener(null);
    confirmModifyView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    brightnessSettingView.setOnClickListener(null);
    brightnessSettingView = null;

    this.target = null;
  }
}
