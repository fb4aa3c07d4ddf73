/*
 * Callback for the send-code request. Success shows a confirmation dialog. Failure shows an error
 * dialog, stops the countdown and re-enables the button so the user can try again.
 */
package com.galnetia.duer.activity;

import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;

class PhoneRegisterActivity$3 implements ApiCallback<Boolean> {
    final PhoneRegisterActivity activity;

    PhoneRegisterActivity$3(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        this.activity.showDialog("验证码发送成功，请注意查收");
    }

    @Override
    public void onFailure(CallFail callFail) {
        // The timer is nulled only in onDestroy, so a null here means the screen is gone and no UI
        // is touched.
        if (this.activity.countdownTimer == null) return;
        this.activity.showDialog("短信验证码发送失败,请重试");
        this.activity.countdownTimer.cancel();
        this.activity.btnGetVerifyCode.setEnabled(true);
        this.activity.btnGetVerifyCode.setText("重新发送");
    }
}
