/*
 * Binds DeviceBleOnOffActivity's views to its layout: the constructor fills the toggle field and
 * sends clicks on the back control to back(), and unbind() undoes both. Each lookup throws if its
 * id is missing from the layout.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;
import com.galnetia.duer.View.Switch;

public class DeviceBleOnOffActivity_ViewBinding<T extends DeviceBleOnOffActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can detach the listener from the same view it was set on.
   */
  private View backView;

  @UiThread
  public DeviceBleOnOffActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBleToggle = Utils.findRequiredViewAsType(source, R.id.toggle_ble, "field 'mBleToggle'", Switch.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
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
    // A second unbind() throws here, because the first one ends by nulling target.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBleToggle = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
