/*
 * Connects GuideActivity's pager, four indicators, radio group and login button to a view
 * hierarchy, and sends clicks on the gotoLogin and pass views to their handlers. Each lookup needs
 * the id to exist with the expected type. unbind nulls every bound field, removes both click
 * listeners and drops the target, and it throws when called a second time.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  private View gotoLoginButtonView;

  private View passButtonView;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.indicator1 = Utils.findRequiredViewAsType(source, R.id.indicator1, "field 'indicator1'", RadioButton.class);
    target.indicator2 = Utils.findRequiredViewAsType(source, R.id.indicator2, "field 'indicator2'", RadioButton.class);
    target.indicator3 = Utils.findRequiredViewAsType(source, R.id.indicator3, "field 'indicator3'", RadioButton.class);
    target.indicator4 = Utils.findRequiredViewAsType(source, R.id.indicator4, "field 'indicator4'", RadioButton.class);
    View view;
    // gotoLogin is both a field and a click target, so the view is found once, cast for the field
    // and kept for the listener.
    view = Utils.findRequiredView(source, R.id.gotoLogin, "field 'gotoLogin' and method 'gotoLogin'");
    target.gotoLogin = Utils.castView(view, R.id.gotoLogin, "field 'gotoLogin'", Button.class);
    gotoLoginButtonView = view;
    gotoLoginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
    target.multiRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.multiRadioGroup2, "field 'multiRadioGroup2'", MultiRadioGroup2.class);
    // pass has no field; the view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.pass, "method 'pass'");
    passButtonView = view;
    // The debouncing listener damps rapid repeat taps before they reach pass().
    passButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled so the activity keeps no references to the detached views.
    target.viewPager = null;
    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.indicator4 = null;
    target.gotoLogin = null;
    target.multiRadioGroup2 = null;

    gotoLoginButtonView.setOnClickListener(null);
    gotoLoginButtonView = null;
    passButtonView.setOnClickListener(null);
    passButtonView = null;

    this.target = null;
  }
}
