/*
 * Binds DeviceInfoActivity's four info text views and sends clicks on the back control to back().
 * unbind() nulls those fields, detaches the listener and may run only once, throwing on a second
 * call.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class DeviceInfoActivity_ViewBinding<T extends DeviceInfoActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not a TextView.
    target.macAddress = Utils.findRequiredViewAsType(source, R.id.mac_address, "field 'macAddress'", TextView.class);
    target.ipAddress = Utils.findRequiredViewAsType(source, R.id.ip_address, "field 'ipAddress'", TextView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersion'", TextView.class);
    target.wifiName = Utils.findRequiredViewAsType(source, R.id.info_wifi_name, "field 'wifiName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    // DebouncingOnClickListener drops further taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.macAddress = null;
    target.ipAddress = null;
    target.firmwareVersion = null;
    target.wifiName = null;

    backView.setOnClickListener(null);
    backView = null;

    // Clearing target is what makes a repeated unbind() fail at the check above.
    this.target = null;
  }
}
