/*
 * Connects DeviceUpdateActivity's views and click handlers to a view hierarchy. The constructor
 * looks up each required id and casts it into the activity's fields. Clicks on the upgrade button
 * go to upgrade() and clicks on the back view go to back(). unbind undoes all of this, and only
 * once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class DeviceUpdateActivity_ViewBinding<T extends DeviceUpdateActivity> implements Unbinder {
  protected T target;

  private View upgradeButtonView;

  private View backButtonView;

  @UiThread
  public DeviceUpdateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or has
    // another type.
    target.mUpgradeStatue = Utils.findRequiredViewAsType(source, R.id.upgrade_status, "field 'mUpgradeStatue'", ImageView.class);
    View view;
    // The upgrade button is both a field and a click target, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.upgrade_button, "field 'mUpgrade' and method 'upgrade'");
    target.mUpgrade = Utils.castView(view, R.id.upgrade_button, "field 'mUpgrade'", Button.class);
    upgradeButtonView = view;
    // The debouncing listener damps rapid repeat taps before they reach upgrade().
    upgradeButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upgrade();
      }
    });
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.on_off_device_name, "field 'mDeviceName'", TextView.class);
    target.mUpgradeVersionText = Utils.findRequiredViewAsType(source, R.id.upgrade_version_text, "field 'mUpgradeVersionText'", TextView.class);
    target.mUpgradeFailedTip = Utils.findRequiredViewAsType(source, R.id.upgrade_failded_tip, "field 'mUpgradeFailedTip'", TextView.class);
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUpgradeStatue = null;
    target.mUpgrade = null;
    target.mDeviceName = null;
    target.mUpgradeVersionText = null;
    target.mUpgradeFailedTip = null;

    // Removing the listeners stops these views from holding the activity through the handlers.
    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
