/*
 * Callback for the registration request. On success it records how long the phone registration
 * flow took, then opens LoginActivity with CLEAR_TOP and finishes this screen. On failure it hides
 * loading and toasts the server's message.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;

import java.util.HashMap;
import java.util.Map;

class PhoneRegisterSetPswActivity$1 implements ApiCallback<Boolean> {
  final PhoneRegisterSetPswActivity activity;

  PhoneRegisterSetPswActivity$1(PhoneRegisterSetPswActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Boolean aBoolean) {
    // This is the elapsed time since the start time passed in from the first step; for example,
    // starting at 1 000 and finishing at 96 000 gives 95 000, which is reported as the event's
    // count.
    int timeConsuming = (int)(System.currentTimeMillis() - this.activity.startTimeMillis);
    Map<String, String> params = new HashMap<>(1);
    params.put("耗费时间", "毫秒");
    Analyzer.trackEventWithParamsAndCount(this.activity.getContext(), "register_phone_time_consuming", params, timeConsuming);
    this.activity.dismissLoading();
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setClass(this.activity.getContext(), LoginActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }

  @Override
  public void onFailure(CallFail callFail) {
    this.activity.dismissLoading();
    Toast.makeText(this.activity.getContext(), callFail.message, Toast.LENGTH_SHORT).show();
  }
}
