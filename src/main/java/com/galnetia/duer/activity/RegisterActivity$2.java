/*
 * Handles the reply to the verification-code request for phone registration. On success it hides
 * loading and shows a toast, leaving the registration screen open. It then opens
 * PhoneRegisterActivity, passing the phone number, read from the field at the moment the reply
 * arrives, and the startTime that phoneRegister recorded. On failure, retCode 20403 gets a fixed
 * already-registered message and other codes show the server's message.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;

class RegisterActivity$2 implements ApiCallback<Boolean> {
	final RegisterActivity activity;

	RegisterActivity$2(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Boolean data) {
		this.activity.dismissLoading();
		Toast.makeText(this.activity.getContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("phoneNumber", this.activity.mPhoneNumber.getText().toString());
		intent.putExtra("startTime", this.activity.startTime);
		intent.setClass(this.activity.getContext(), PhoneRegisterActivity.class);
		this.activity.startActivity(intent);
	}

	@Override
	public void onFailure(CallFail error) {
		this.activity.dismissLoading();
		if (error.retCode == 20403) {
			Toast.makeText(this.activity.getContext(), "手机号码已被注册，可以尝试找回密码", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this.activity.getContext(), error.message, Toast.LENGTH_SHORT).show();
	}
}
