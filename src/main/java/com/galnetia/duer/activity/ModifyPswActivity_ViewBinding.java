/*
 * Connects ModifyPswActivity's three password EditTexts and submit Button to the layout, and
 * routes debounced submit and back clicks to modifyPswSubmit and back. The constructor fails
 * through Utils when a required id is missing. unbind nulls the target's fields, detaches both
 * listeners and rejects a second call.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ModifyPswActivity_ViewBinding<T extends ModifyPswActivity> implements Unbinder {
  protected T target;

  private View submit;

  /**
   * back has no matching field on the activity, so this reference is the only handle unbind has to
   * remove its listener.
   */
  private View back;

  @UiThread
  public ModifyPswActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.currentPsw = Utils.findRequiredViewAsType(source, R.id.current_psw, "field 'currentPsw'", EditText.class);
    target.newPsw = Utils.findRequiredViewAsType(source, R.id.new_psw, "field 'newPsw'", EditText.class);
    target.confirmNewPsw = Utils.findRequiredViewAsType(source, R.id.confirm_new_psw, "field 'confirmNewPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'modifyPswSubmit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submit = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // does not send two password-change requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.modifyPswSubmit();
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPsw = null;
    target.newPsw = null;
    target.confirmNewPsw = null;
    target.submit = null;

    submit.setOnClickListener(null);
    submit = null;
    back.setOnClickListener(null);
    back = null;
  }
}
