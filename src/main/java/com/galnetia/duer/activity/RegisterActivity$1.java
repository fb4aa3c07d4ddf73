/*
 * Handles the reply to the email registration request started by RegisterActivity.register. On
 * success it reports the milliseconds elapsed since startTime to the analytics tracker as a count
 * and hides the loading indicator. It then opens the login screen with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes the registration screen. On failure it hides loading and shows a toast: retCode 2 gets
 * a fixed message saying the email is already registered, and any other code shows the server's
 * message.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;

import java.util.HashMap;
import java.util.Map;

class RegisterActivity$1 implements ApiCallback<Boolean> {
	final RegisterActivity activity;
	final long startTime;

	RegisterActivity$1(RegisterActivity activity, long startTime) {
		this.activity = activity;
		this.startTime = startTime;
	}

	@Override
	public void onSuccess(Boolean data) {
		int i = (int)(System.currentTimeMillis() - this.startTime);
		Map<String, String> extra = new HashMap<>(1);
		extra.put("耗费时间", "毫秒");
		Analyzer.trackEventWithParamsAndCount(this.activity.getContext(), "register_mail_time_consuming", extra, i);
		this.activity.dismissLoading();
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this.activity.getContext(), LoginActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

	@Override
	public void onFailure(CallFail error) {
		this.activity.dismissLoading();
		if (error.retCode == 2) {
			Toast.makeText(this.activity.getContext(), "Email已被注册，可以尝试找回密码", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this.activity.getContext(), error.message, Toast.LENGTH_SHORT).show();
	}
}
