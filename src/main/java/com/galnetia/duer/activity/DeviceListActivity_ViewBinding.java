/*
 * Binds DeviceListActivity's device list view and sends clicks on the back and help controls to
 * back() and help(). unbind() nulls the list field, detaches both listeners and throws if called
 * again.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class DeviceListActivity_ViewBinding<T extends DeviceListActivity> implements Unbinder {
  protected T target;

  private View backView;

  /**
   * Held along with backView so unbind() can clear both listeners it set.
   */
  private View helpView;

  @UiThread
  public DeviceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no lv_devices ListView, so the activity's setAdapter call never
    // runs on a null list.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;

    // Once target is null, a repeated unbind() throws at the check above.
    this.target = null;
  }
}
