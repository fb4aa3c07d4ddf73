/*
 * Wires LoginActivity's layout to its fields and click handlers. The constructor finds each
 * required view under source, casts it and stores it on target. It hooks every clickable view to
 * the matching target method through a debounced listener. unbind reverses this: it nulls the four
 * view fields, detaches all seven listeners and drops target. It works once; a second call finds
 * target null and throws IllegalStateException.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Activity that receives the views and clicks; null once unbind has run.
   */
  protected T target;

  /**
   * Holds the register view only so unbind can clear its click listener; each other view field
   * here serves the same purpose for one clickable view.
   */
  private View view2131558613;

  private View view2131558603;

  private View view2131558612;

  private View view2131558537;

  private View view2131558605;

  private View view2131558614;

  private View view2131558611;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.register, "field 'mRegister' and method 'register'");
    // The register view is both the mRegister field and a click target, so it is found once and
    // then cast.
    target.mRegister = Utils.castView(view, R.id.register, "field 'mRegister'", TextView.class);
    view2131558613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    // account and password are fields only, with no click handler, so no view is kept for them.
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    view2131558611 = view;
    // Clicks go to target.login(), which validates input before calling LoginService.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // Background view used only by the tap counter in bgClick; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.bgClick, "method 'bgClick'");
    view2131558603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPsw, "method 'forgetPsw'");
    view2131558612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewPsw, "method 'viewPsw'");
    view2131558537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    view2131558605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.baidu_login, "method 'baiduLogin'");
    view2131558614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.baiduLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRegister = null;
    target.account = null;
    target.password = null;
    target.login = null;

    // Each kept view loses its listener so a later click no longer calls into target.
    view2131558613.setOnClickListener(null);
    view2131558613 = null;
    view2131558603.setOnClickListener(null);
    view2131558603 = null;
    view2131558612.setOnClickListener(null);
    view2131558612 = null;
    view2131558537.setOnClickListener(null);
    view2131558537 = null;
    view2131558605.setOnClickListener(null);
    view2131558605 = null;
    view2131558614.setOnClickListener(null);
    view2131558614 = null;
    view2131558611.setOnClickListener(null);
    view2131558611 = null;

    this.target = null;
  }
}
