/*
 * Wires RegisterActivity's views and click handlers to its layout and later releases them. The
 * constructor looks up each view by id in the source view, assigns it to a field on the target
 * activity, and attaches a DebouncingOnClickListener to each clickable view that calls the
 * matching activity method. Every clickable view is also kept in a field here so that unbind() can
 * later detach its listener. unbind() then nulls the activity's view fields, removes those
 * listeners and clears the target, after which a second call throws.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

/**
 * 注册Activity的视图绑定
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() tests it for null to tell whether the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Each clickable view is kept here, not only on the target, because some of them have no
   * activity field and unbind() still needs them to remove their listeners.
   */
  private View viewPhoneRegisterProtocol;

  private View viewEmailRegisterProtocol;

  private View viewPhoneTos;

  private View viewEmailTos;

  private View viewPhoneRegisterSelect;

  private View viewEmailRegisterSelect;

  private View viewBack;

  private View viewPhoneRegister;

  private View viewGotoLogin;

  private View viewEmailRegister;

  /**
   * Must run on the UI thread with a source view that already contains every id below, since each
   * lookup is a required one.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error.
    target.mPhoneRegisterText = Utils.findRequiredViewAsType(source, R.id.phone_register_text, "field 'mPhoneRegisterText'", TextView.class);
    target.mEmailRegisterText = Utils.findRequiredViewAsType(source, R.id.email_register_text, "field 'mEmailRegisterText'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both;
    // castView then checks the type separately.
    View view = Utils.findRequiredView(source, R.id.phone_register_protocol, "field 'mPhoneRegisterProtocol' and method 'phoneRegisterProtocol'");
    target.mPhoneRegisterProtocol = Utils.castView(view, R.id.phone_register_protocol, "field 'mPhoneRegisterProtocol'", TextView.class);
    this.viewPhoneRegisterProtocol = view;
    // The debouncing listener ignores further clicks from any DebouncingOnClickListener until the
    // main thread re-enables them, so a quick double tap calls phoneRegisterProtocol() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneRegisterProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_register_protocol, "field 'mEmailRegisterProtocol' and method 'emailRegisterProtocol'");
    target.mEmailRegisterProtocol = Utils.castView(view, R.id.email_register_protocol, "field 'mEmailRegisterProtocol'", TextView.class);
    this.viewEmailRegisterProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailRegisterProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_tos, "field 'mPhoneTos' and method 'phoneTos'");
    target.mPhoneTos = Utils.castView(view, R.id.phone_tos, "field 'mPhoneTos'", TextView.class);
    this.viewPhoneTos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneTos();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_tos, "field 'mEmailTos' and method 'emailTos'");
    target.mEmailTos = Utils.castView(view, R.id.email_tos, "field 'mEmailTos'", TextView.class);
    this.viewEmailTos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailTos();
      }
    });
    // The indicators are plain View fields, so no type check or cast is done.
    target.mIndicatorEmail = Utils.findRequiredView(source, R.id.indicator_email, "field 'mIndicatorEmail'");
    target.mIndicatorPhone = Utils.findRequiredView(source, R.id.indicator_phone, "field 'mIndicatorPhone'");
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConfirmPassword'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPhoneRegisterBlock = Utils.findRequiredViewAsType(source, R.id.phone_register_block, "field 'mPhoneRegisterBlock'", LinearLayout.class);
    target.mEmailRegisterBlock = Utils.findRequiredViewAsType(source, R.id.email_register_block, "field 'mEmailRegisterBlock'", LinearLayout.class);
    target.mCheckEmailRegister = Utils.findRequiredViewAsType(source, R.id.checkbox_email, "field 'mCheckEmailRegister'", CheckBox.class);
    target.mCheckPhoneRegister = Utils.findRequiredViewAsType(source, R.id.checkbox_phone, "field 'mCheckPhoneRegister'", CheckBox.class);
    // The two header tabs and the buttons below only need click handlers, so they are stored here
    // and never assigned to the activity.
    this.viewPhoneRegisterSelect = Utils.findRequiredView(source, R.id.header_phone_register, "method 'phoneRegisterSelect'");
    this.viewPhoneRegisterSelect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneRegisterSelect();
      }
    });
    this.viewEmailRegisterSelect = Utils.findRequiredView(source, R.id.header_email_register, "method 'emailRegisterSelect'");
    this.viewEmailRegisterSelect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailRegisterSelect();
      }
    });
    this.viewBack = Utils.findRequiredView(source, R.id.back_btn, "method 'back'");
    this.viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    this.viewPhoneRegister = Utils.findRequiredView(source, R.id.phone_register, "method 'phoneRegister'");
    this.viewPhoneRegister.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneRegister();
      }
    });
    this.viewGotoLogin = Utils.findRequiredView(source, R.id.goto_login, "method 'gotoLogin'");
    this.viewGotoLogin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLogin();
      }
    });
    this.viewEmailRegister = Utils.findRequiredView(source, R.id.email_register, "method 'emailRegister'");
    this.viewEmailRegister.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailRegister();
      }
    });
  }

  /**
   * Clears every binding made in the constructor; calling it a second time throws
   * IllegalStateException instead of doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields stops it from holding references to the layout once the
    // binding is released.
    target.mPhoneRegisterText = null;
    target.mEmailRegisterText = null;
    target.mPhoneRegisterProtocol = null;
    target.mEmailRegisterProtocol = null;
    target.mPhoneTos = null;
    target.mEmailTos = null;
    target.mIndicatorEmail = null;
    target.mIndicatorPhone = null;
    target.mPhoneNumber = null;
    target.mPassword = null;
    target.mConfirmPassword = null;
    target.mEmail = null;
    target.mPhoneRegisterBlock = null;
    target.mEmailRegisterBlock = null;
    target.mCheckEmailRegister = null;
    target.mCheckPhoneRegister = null;

    // Each anonymous listener captures target, so removing it keeps the views from holding the
    // activity through their click listeners.
    this.viewPhoneRegisterProtocol.setOnClickListener(null);
    this.viewPhoneRegisterProtocol = null;
    this.viewEmailRegisterProtocol.setOnClickListener(null);
    this.viewEmailRegisterProtocol = null;
    this.viewPhoneTos.setOnClickListener(null);
    this.viewPhoneTos = null;
    this.viewEmailTos.setOnClickListener(null);
    this.viewEmailTos = null;
    this.viewPhoneRegisterSelect.setOnClickListener(null);
    this.viewPhoneRegisterSelect = null;
    this.viewEmailRegisterSelect.setOnClickListener(null);
    this.viewEmailRegisterSelect = null;
    this.viewBack.setOnClickListener(null);
    this.viewBack = null;
    this.viewPhoneRegister.setOnClickListener(null);
    this.viewPhoneRegister = null;
    this.viewGotoLogin.setOnClickListener(null);
    this.viewGotoLogin = null;
    this.viewEmailRegister.setOnClickListener(null);
    this.viewEmailRegister = null;

    // Cleared last, so a repeated unbind() reaches the null check above and throws.
    this.target = null;
  }
}
