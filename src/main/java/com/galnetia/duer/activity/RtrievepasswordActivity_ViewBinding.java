/*
 * Connects a RtrievepasswordActivity to its inflated layout through ButterKnife. The constructor
 * looks up eleven views into the activity's fields and attaches debounced click listeners that
 * forward seven clickable views to activity methods. It keeps each clicked view so that unbind can
 * detach its listener. phone_get_verifycode and email_get_verifycode are each stored in a field
 * and also wired to a method. Construction must come after the layout is set, and unbind is then
 * called once to release the views.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class RtrievepasswordActivity_ViewBinding<T extends RtrievepasswordActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * These seven views are kept only so unbind can remove their click listeners; the constructor
   * sets each of them.
   */
  private View backView;

  private View nextView;

  private View checkPhoneVerifyCodeView;

  private View phoneGetVerifycodeView;

  private View emailGetVerifycodeView;

  private View checkEmailVerifyCodeView;

  private View gotoLoginView;

  @UiThread
  public RtrievepasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the given description, when the
    // id is absent from source or the view is not of the given class. A layout missing any of
    // these ids therefore fails at bind time rather than with a later NullPointerException.
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.phonenumber = Utils.findRequiredViewAsType(source, R.id.phonenumber, "field 'phonenumber'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", EditText.class);
    target.phoneVerifycode = Utils.findRequiredViewAsType(source, R.id.phone_verifycode, "field 'phoneVerifycode'", EditText.class);
    target.emailVerifycode = Utils.findRequiredViewAsType(source, R.id.email_verifycode, "field 'emailVerifycode'", EditText.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // handler; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.phone_get_verifycode, "field 'phoneGetVerifycode' and method 'getPhoneVerifyCode'");
    target.phoneGetVerifycode = Utils.castView(view, R.id.phone_get_verifycode, "field 'phoneGetVerifycode'", Button.class);
    phoneGetVerifycodeView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the previous one has been
    // handled, so a quick double tap requests only one code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPhoneVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_get_verifycode, "field 'emailGetVerifycode' and method 'getEmailVerfyCode'");
    target.emailGetVerifycode = Utils.castView(view, R.id.email_get_verifycode, "field 'emailGetVerifycode'", Button.class);
    emailGetVerifycodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getEmailVerfyCode();
      }
    });
    target.accountLinear = Utils.findRequiredViewAsType(source, R.id.account_linear, "field 'accountLinear'", LinearLayout.class);
    target.phoneRtrieveBlock = Utils.findRequiredViewAsType(source, R.id.phone_rtrieve_block, "field 'phoneRtrieveBlock'", LinearLayout.class);
    target.emailRrtrieveBlock = Utils.findRequiredViewAsType(source, R.id.email_rrtrieve_block, "field 'emailRrtrieveBlock'", LinearLayout.class);
    // back_img and the ids after it are bound only to methods, so the activity gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_check_verifycode, "method 'checkPhoneVerifyCode'");
    checkPhoneVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkPhoneVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_check_verifycode, "method 'checkEmailVerifyCode'");
    checkEmailVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkEmailVerifyCode();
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
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call: target is cleared at the end, so calling unbind twice throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tip = null;
    target.phonenumber = null;
    target.email = null;
    target.accountNumber = null;
    target.phoneVerifycode = null;
    target.emailVerifycode = null;
    target.phoneGetVerifycode = null;
    target.emailGetVerifycode = null;
    target.accountLinear = null;
    target.phoneRtrieveBlock = null;
    target.emailRrtrieveBlock = null;

    // The listeners are removed because each anonymous listener holds target. Once they are gone,
    // the views no longer keep the activity reachable.
    phoneGetVerifycodeView.setOnClickListener(null);
    phoneGetVerifycodeView = null;
    emailGetVerifycodeView.setOnClickListener(null);
    emailGetVerifycodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    checkPhoneVerifyCodeView.setOnClickListener(null);
    checkPhoneVerifyCodeView = null;
    checkEmailVerifyCodeView.setOnClickListener(null);
    checkEmailVerifyCodeView = null;
    gotoLoginView.setOnClickListener(null);
    gotoLoginView = null;

    this.target = null;
  }
}
