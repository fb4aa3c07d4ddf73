/*
 * Connects a PhoneRegisterSetPswActivity to its layout for Butter Knife. The constructor finds the
 * two password fields, the error tip container and its text, and assigns them into the activity.
 * It then attaches debounced click listeners that forward to submitRegister, gotoLogin and back.
 * The clicked views are kept so that unbind can detach those listeners and null every reference,
 * after which the binding cannot be used again.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class PhoneRegisterSetPswActivity_ViewBinding<T extends PhoneRegisterSetPswActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind; a null target marks the binding as already cleared.
   */
  protected T target;

  private View submitRegisterView;

  private View gotoLoginView;

  private View backView;

  @UiThread
  public PhoneRegisterSetPswActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.linearErrorTip = Utils.findRequiredViewAsType(source, R.id.linear_error_tip, "field 'linearErrorTip'", RelativeLayout.class);
    target.errorTip = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'errorTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_register, "method 'submitRegister'");
    submitRegisterView = view;
    view.setOnClickListener(new PhoneRegisterSetPswActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.goto_login, "method 'gotoLogin'");
    gotoLoginView = view;
    view.setOnClickListener(new PhoneRegisterSetPswActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new PhoneRegisterSetPswActivity_ViewBinding$3(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.password = null;
    target.confirmPassword = null;
    target.linearErrorTip = null;
    target.errorTip = null;

    // Listeners are removed before the view references are dropped, so the views stop holding
    // listeners that point back to the activity.
    submitRegisterView.setOnClickListener(null);
    submitRegisterView = null;
    gotoLoginView.setOnClickListener(null);
    gotoLoginView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
