/*
 * Countdown that drives the get-code button. While it runs, each tick disables the button and
 * shows the whole seconds left. When it finishes, it re-enables the button with a resend label.
 */
package com.galnetia.duer.activity;

import com.galnetia.duer.utils.MyCountdownTimer;

class PhoneRegisterActivity$1 extends MyCountdownTimer {
  final PhoneRegisterActivity activity;

  PhoneRegisterActivity$1(PhoneRegisterActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    this.activity.btnGetVerifyCode.setEnabled(false);
    // Integer division floors, so 59 999 ms left displays as "59 s".
    this.activity.btnGetVerifyCode.setText(String.format("%s s", String.valueOf(millisUntilFinished / 1000L)));
  }

  @Override
  public void onFinish() {
    this.activity.btnGetVerifyCode.setEnabled(true);
    this.activity.btnGetVerifyCode.setText("重新发送");
  }
}
