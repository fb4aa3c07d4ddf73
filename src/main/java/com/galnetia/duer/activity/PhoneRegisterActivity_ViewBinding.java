/*
 * Binds a PhoneRegisterActivity to its layout. Four required views fill the activity's public
 * fields, and four clickable views get numbered debounced listeners that call the activity's
 * action methods. The next and get-code buttons are both fields and click targets. The clickable
 * views are kept privately so unbind can detach the listeners, and unbind may run only once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class PhoneRegisterActivity_ViewBinding<T extends PhoneRegisterActivity> implements Unbinder {
  protected T target;

  private View nextView;

  private View getVerifyCodeView;

  private View gotoLoginView;

  private View backView;

  @UiThread
  public PhoneRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'phoneRegister'");
    // One lookup serves both roles. castView then checks that the found view is a Button and
    // throws IllegalStateException with the quoted description if it is not.
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    view.setOnClickListener(new PhoneRegisterActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.btn_getVerify, "field 'btnGetVerifyCode' and method 'getVerifyCode'");
    target.btnGetVerifyCode = Utils.castView(view, R.id.btn_getVerify, "field 'btnGetVerifyCode'", Button.class);
    getVerifyCodeView = view;
    view.setOnClickListener(new PhoneRegisterActivity_ViewBinding$2(this, target));
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phonenumber, "field 'phoneNumber'", TextView.class);
    target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.verifycode, "field 'verifyCodeInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_toLogin, "method 'gotoLogin'");
    gotoLoginView = view;
    view.setOnClickListener(new PhoneRegisterActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new PhoneRegisterActivity_ViewBinding$4(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails here before it reaches the
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.next = null;
    target.btnGetVerifyCode = null;
    target.phoneNumber = null;
    target.verifyCodeInput = null;

    nextView.setOnClickListener(null);
    nextView = null;
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    gotoLoginView.setOnClickListener(null);
    gotoLoginView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
