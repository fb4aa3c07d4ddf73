/*
 * Callback for checking the entered code. On success it hides loading and opens the password step
 * with the phone, the typed code and the flow start time as extras. On failure it hides loading
 * and shows a toast chosen by the server's return code.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;

class PhoneRegisterActivity$4 implements ApiCallback<Boolean> {
  final PhoneRegisterActivity activity;

  PhoneRegisterActivity$4(PhoneRegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Boolean aBoolean) {
    this.activity.dismissLoading();
    Intent intent = new Intent();
    // These extra keys match the constants PhoneRegisterSetPswActivity reads, so renaming either
    // side breaks the hand-off.
    intent.putExtra("phonenumber", this.activity.registeredPhone);
    intent.putExtra("verifycode", this.activity.verifyCodeInput.getText().toString());
    intent.putExtra("startTime", this.activity.startTimeMillis);
    intent.setClass(this.activity.getContext(), PhoneRegisterSetPswActivity.class);
    this.activity.startActivity(intent);
  }

  @Override
  public void onFailure(CallFail callFail) {
    this.activity.dismissLoading();
    if (callFail.retCode == 20405) {
      Toast.makeText(this.activity.getContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
    } else if (callFail.retCode == 20406) {
      // For 20406 the countdown is also stopped and the resend button re-enabled before the toast,
      // unless onDestroy has already nulled the timer.
      if (this.activity.countdownTimer == null) return;
      this.activity.countdownTimer.cancel();
      this.activity.btnGetVerifyCode.setEnabled(true);
      this.activity.btnGetVerifyCode.setText("重新发送");
      Toast.makeText(this.activity.getContext(), "验证码超时，请重新发送", Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this.activity.getContext(), callFail.message, Toast.LENGTH_SHORT).show();
    }

  }


}
