/*
 * Binds SetNewPasswordActivity to its layout through ButterKnife. Four views go into the
 * activity's fields, and three clickable views (set_success, goto_login and back_img) get
 * debounced listeners that call submit, gotoLogin and back. The clickable views are held in
 * private fields only so that unbind can detach their listeners after clearing the activity's
 * fields.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class SetNewPasswordActivity_ViewBinding<T extends SetNewPasswordActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  protected T target;

  private View backView;

  private View submitView;

  private View gotoLoginView;

  @UiThread
  public SetNewPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is missing or the view
    // has a different type.
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.linearErrorTip = Utils.findRequiredViewAsType(source, R.id.linear_errorTip, "field 'linearErrorTip'", RelativeLayout.class);
    target.errorTip = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'errorTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_success, "method 'submit'");
    submitView = view;
    // Debounced, so a fast double tap on set_success starts only one updatePassword request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.goto_login, "method 'gotoLogin'");
    gotoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newPassword = null;
    target.confirmPassword = null;
    target.linearErrorTip = null;
    target.errorTip = null;

    // Removing the listeners drops their references to target.
    submitView.setOnClickListener(null);
    submitView = null;
    gotoLoginView.setOnClickListener(null);
    gotoLoginView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
