/*
 * Binds ModifyAlarmActivity's two time wheels and seven day check boxes to its fields and routes
 * clicks on the back view to target.back(). The constructor throws through findRequiredViewAsType
 * if an id is missing or has another view type. unbind clears all nine fields and the back
 * listener and can run only once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;
import com.galnetia.duer.View.loopview.LoopView;

public class ModifyAlarmActivity_ViewBinding<T extends ModifyAlarmActivity> implements Unbinder {
  protected T target;

  /**
   * Back view kept only so unbind can remove its click listener; the wheels and boxes have no
   * click handlers and need no such field.
   */
  private View view2131558525;

  @UiThread
  public ModifyAlarmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.loopView = Utils.findRequiredViewAsType(source, R.id.time_loopview, "field 'loopView'", LoopView.class);
    target.loopView2 = Utils.findRequiredViewAsType(source, R.id.time_loopview2, "field 'loopView2'", LoopView.class);
    target.monday = Utils.findRequiredViewAsType(source, R.id.monday, "field 'monday'", CheckBox.class);
    target.tuesday = Utils.findRequiredViewAsType(source, R.id.tuesday, "field 'tuesday'", CheckBox.class);
    target.wednesday = Utils.findRequiredViewAsType(source, R.id.wednesday, "field 'wednesday'", CheckBox.class);
    target.thursday = Utils.findRequiredViewAsType(source, R.id.thursday, "field 'thursday'", CheckBox.class);
    target.friday = Utils.findRequiredViewAsType(source, R.id.friday, "field 'friday'", CheckBox.class);
    target.saturday = Utils.findRequiredViewAsType(source, R.id.saturday, "field 'saturday'", CheckBox.class);
    target.sunday = Utils.findRequiredViewAsType(source, R.id.sunday, "field 'sunday'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131558525 = view;
    // Routing back through target.back() makes this exit run findViews, which sets the activity
    // result before finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loopView = null;
    target.loopView2 = null;
    target.monday = null;
    target.tuesday = null;
    target.wednesday = null;
    target.thursday = null;
    target.friday = null;
    target.saturday = null;
    target.sunday = null;

    view2131558525.setOnClickListener(null);
    view2131558525 = null;

    this.target = null;
  }
}
