/*
 * Wires the device-name screen's views into a ModifyDeviceNameActivity. The constructor looks up
 * the required EditText and the delete ImageView, then attaches click handlers that pass delete,
 * save and back taps to emptyName, saveName and back. Each view that gets a listener is kept in a
 * field so unbind can detach it later, and unbind may run only once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ModifyDeviceNameActivity_ViewBinding<T extends ModifyDeviceNameActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are held here, apart from the target's fields, because save and back are never
   * stored on the activity but still need their listeners removed.
   */
  private View delete;

  private View save;

  private View back;

  @UiThread
  public ModifyDeviceNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'emptyName'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.emptyName();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'saveName'");
    save = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveName();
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
    // Clearing target first makes a second unbind throw rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.delete = null;

    delete.setOnClickListener(null);
    delete = null;
    save.setOnClickListener(null);
    save = null;
    back.setOnClickListener(null);
    back = null;
  }
}
