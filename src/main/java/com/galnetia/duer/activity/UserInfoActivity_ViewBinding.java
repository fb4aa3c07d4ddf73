/*
 * Binds UserInfoActivity's views and click handlers to a layout root. The constructor looks up
 * each id in source, assigns the matching public field on the activity, and attaches debouncing
 * listeners that call the activity's @OnClick methods. unbind undoes all of this and may be called
 * only once.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  /**
   * Held so that unbind can clear the activity's fields. Set to null by unbind, which marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * The clicked views are kept here because logout_btn and toolbar_back have no field on the
   * activity, and unbind needs every view to remove its listener.
   */
  private View avatarLinearView;

  private View nickNameLinearView;

  private View pswLinearView;

  private View logoutView;

  private View backView;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing, and castView throws
    // when the view has a different type. The layout must therefore contain each id with the
    // expected class.
    view = Utils.findRequiredView(source, R.id.avatar_linear, "field 'mAvatarLinear' and method 'showAvatarDialog'");
    target.mAvatarLinear = Utils.castView(view, R.id.avatar_linear, "field 'mAvatarLinear'", RelativeLayout.class);
    avatarLinearView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open two dialogs or send two logouts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAvatarDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_linear, "field 'mNickNameLinear' and method 'setNickName'");
    target.mNickNameLinear = Utils.castView(view, R.id.nick_name_linear, "field 'mNickNameLinear'", RelativeLayout.class);
    nickNameLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNickName();
      }
    });
    // This row has no click method, so it only needs a typed lookup.
    target.mBaiduUsernameLinear = Utils.findRequiredViewAsType(source, R.id.baidu_username_linear, "field 'mBaiduUsernameLinear'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.psw_linear, "field 'mPswLinear' and method 'modifyPassword'");
    target.mPswLinear = Utils.castView(view, R.id.psw_linear, "field 'mPswLinear'", RelativeLayout.class);
    pswLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyPassword();
      }
    });
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mBaiduUsername = Utils.findRequiredViewAsType(source, R.id.baidu_username, "field 'mBaiduUsername'", TextView.class);
    target.mAvatarArrow = Utils.findRequiredViewAsType(source, R.id.avatar_arrow, "field 'mAvatarArrow'", ImageView.class);
    target.mNickNameArrow = Utils.findRequiredViewAsType(source, R.id.nick_name_arrow, "field 'mNickNameArrow'", ImageView.class);
    // Listener only, with no field: the activity reaches these actions through logout() and
    // back().
    view = Utils.findRequiredView(source, R.id.logout_btn, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarLinear = null;
    target.mNickNameLinear = null;
    target.mBaiduUsernameLinear = null;
    target.mPswLinear = null;
    target.mAvatar = null;
    target.mUserName = null;
    target.mBaiduUsername = null;
    target.mAvatarArrow = null;
    target.mNickNameArrow = null;

    // Removing the listeners drops the anonymous classes' references to target from views that may
    // outlive the activity.
    avatarLinearView.setOnClickListener(null);
    avatarLinearView = null;
    nickNameLinearView.setOnClickListener(null);
    nickNameLinearView = null;
    pswLinearView.setOnClickListener(null);
    pswLinearView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
