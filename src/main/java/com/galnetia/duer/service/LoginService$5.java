/*
 * Receives the outcome of the DuerSDK login page opened by startBaiduLogin. Completion continues
 * to fetchBaiduUserInfo, and a cancel reports a failure with a fixed message. An error logs its
 * code and message, ends any DuerSDK login and reports a fixed failure.
 */
package com.galnetia.duer.service;

import android.app.Activity;
import android.util.Log;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.http.CallFail;

final class LoginService$5 implements ILoginCallback {
    final LoginService$LoginCallback callback;
    final Activity activity;

    LoginService$5(LoginService$LoginCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onCompleted()
    {
        LoginService.fetchBaiduUserInfo(activity, callback);
    }

    @Override
    public void onCancel()
    {
        if (callback != null)
        {
            callback.onLoginFailure(new CallFail(0, "登录取消"));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage)
    {
        Log.i("LoginService", "baidu fail --> " + errorCode + errorMessage);
        // Logout runs before the callback, so DuerSDK is already logged out when the caller is
        // notified.
        if (DuerSDK.isLogin())
        {
            DuerSDK.logout(MyApplication.getInstance(), null);
        }
        if (callback != null)
        {
            callback.onLoginFailure(new CallFail(0, "打开百度授权登录页失败"));
        }
    }
}
