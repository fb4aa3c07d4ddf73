/*
 * Binds SetNickNameActivity through ButterKnife. The nickname EditText goes into the activity's
 * field, and modify and back_img get debounced listeners that call modifyNickname and back. unbind
 * reverses this once: it clears the field, detaches both listeners and drops target.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class SetNickNameActivity_ViewBinding<T extends SetNickNameActivity> implements Unbinder {
  protected T target;

  private View modifyNicknameView;

  private View backView;

  @UiThread
  public SetNickNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout lacks an EditText with the id nickname.
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modify, "method 'modifyNickname'");
    modifyNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyNickname();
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
    // target is null after the first unbind, so repeating the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nickname = null;

    modifyNicknameView.setOnClickListener(null);
    modifyNicknameView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
