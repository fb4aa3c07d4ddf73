/*
 * Binds a ConnectWifiActivity to its layout. The constructor fills its wifi name, password and tip
 * fields and the next button, then routes debounced clicks on next, view_psw and back to the
 * matching target methods. unbind() clears those fields, then the three listeners and the views
 * this object holds, and throws if run a second time.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ConnectWifiActivity_ViewBinding<T extends ConnectWifiActivity> implements Unbinder {
  protected T target;

  private View nextView;

  private View viewPswView;

  private View backView;

  @UiThread
  public ConnectWifiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mWifiName = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'mWifiName'", TextView.class);
    target.mWifiPsw = Utils.findRequiredViewAsType(source, R.id.wifi_psw, "field 'mWifiPsw'", EditText.class);
    target.wifiTip = Utils.findRequiredViewAsType(source, R.id.wifi_tip, "field 'wifiTip'", TextView.class);
    // The next view serves as both a field and a click source, so it is found once. It is cast to
    // Button for the target's field and kept as nextView for its listener.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_psw, "method 'viewPsw'");
    viewPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewPsw();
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
    // A null target is the only sign that unbind() already ran, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mWifiName = null;
    target.mWifiPsw = null;
    target.wifiTip = null;
    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
    // view_psw and back have no field on the target, so only their listeners and the references
    // held here are cleared.
    viewPswView.setOnClickListener(null);
    viewPswView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
