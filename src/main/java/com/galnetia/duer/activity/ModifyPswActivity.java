/*
 * Password-change screen. modifyPswSubmit checks the new password locally, asks the user-center
 * service to change it, and on success tears down the whole signed-in session before sending the
 * user back to login. initViews binds the annotated views and click handlers, and it must run
 * after setContentView so the ids exist.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.MatchUtils;

public class ModifyPswActivity
  extends BaseActivity
{
  @BindView(R.id.confirm_new_psw)
  public EditText confirmNewPsw;
  @BindView(R.id.current_psw)
  public EditText currentPsw;
  @BindView(R.id.new_psw)
  public EditText newPsw;
  @BindView(R.id.submit)
  public Button submit;

  @OnClick(R.id.back)
  public void back()
  {
    finish();
  }

  protected void initViews()
  {
    ButterKnife.bind(this);
  }

  @OnClick(R.id.submit)
  public void modifyPswSubmit()
  {
    // Strength is checked on the trimmed text, but the match below and the request use the raw
    // text. So new "Abcdef12 " with confirm "Abcdef12" passes this check and is then rejected as a
    // mismatch.
    if (!MatchUtils.isStrongPassword(this.newPsw.getText().toString().trim())) {
      Toast.makeText(this, "密码至少8位，必须包含大小写字母、数字或特殊字符", Toast.LENGTH_SHORT).show();
      return;
    }
    if (!this.newPsw.getText().toString().equals(this.confirmNewPsw.getText().toString()))
    {
      Toast.makeText(this, "确认密码不一致", Toast.LENGTH_SHORT).show();
      return;
    }
    // Both callbacks dismiss the loading indicator, so it ends whether the request fails or
    // succeeds.
    showLoading();
    ApiServiceUcenter.modifyPassword(this.currentPsw.getText().toString(), this.newPsw.getText().toString(), new ApiCallback<Boolean>()
    {
      @Override
      public void onFailure(CallFail fail)
      {
        ModifyPswActivity.this.dismissLoading();
        String failMessage = fail.message;
        String message = failMessage;
        // For retCode 2 a fixed wrong-original-password text replaces the server's message; any
        // other code shows fail.message as given.
        if (fail.retCode == 2) {
          message = "原密码错误";
        }
        Toast.makeText(ModifyPswActivity.this.getContext(), message, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Boolean result)
      {
        ModifyPswActivity.this.dismissLoading();
        Toast.makeText(ModifyPswActivity.this.getContext(), "密码修改成功，请使用新密码登录", Toast.LENGTH_SHORT).show();
        // Local user info, the SDK login, the device connection and the application's device and
        // user name are all cleared, so none of the old session outlives the password change.
        LocalStorageUtils localStorage = LocalStorageUtils.getInstance(MyApplication.getInstance());
        localStorage.clearUserInfo();
        if (DuerSDK.isLogin()) {
          DuerSDK.logout(ModifyPswActivity.this.getContext(), null);
        }
        if ((MyApplication.getInstance().getDevice() != null) && (MyApplication.getInstance().getDevice().getDuerDevice() != null)) {
          MyApplication.getInstance().getDevice().getDuerDevice().disconnect();
        }
        MyApplication.getInstance().setDevice(null);
        MyApplication.getInstance().setUserName(null);
        Intent intent = new Intent();
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task, so the
        // user lands on the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(ModifyPswActivity.this.getContext(), LoginActivity.class);
        ModifyPswActivity.this.startActivity(intent);
        ModifyPswActivity.this.finish();
      }
    });
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_modify_psw);
    initViews();
  }
}
