/*
 * Binds a DevelopEnvironmentActivity to its layout. The constructor assigns the two URL TextViews
 * and the MultiRadioGroup2 field, then sends debounced clicks on back and save to target.back()
 * and target.save(). unbind() nulls those fields and detaches both listeners. It clears the target
 * last, so a second unbind() throws.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;

public class DevelopEnvironmentActivity_ViewBinding<T extends DevelopEnvironmentActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View saveView;

  @UiThread
  public DevelopEnvironmentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ucenterBaseUrl = Utils.findRequiredViewAsType(source, R.id.ucenter_base_url, "field 'ucenterBaseUrl'", TextView.class);
    target.life2BaseUrl = Utils.findRequiredViewAsType(source, R.id.life2_base_url, "field 'life2BaseUrl'", TextView.class);
    // findRequiredViewAsType throws if the rg view is missing or of another type, so binding fails
    // early instead of leaving rg null.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", MultiRadioGroup2.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target field is the only record of whether unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ucenterBaseUrl = null;
    target.life2BaseUrl = null;
    target.rg = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
