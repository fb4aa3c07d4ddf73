/*
 * Handles the server-info response. A non-empty response stores three of its fields on the
 * application object and moves on to fetchUserProfile. An empty response, or a failed request,
 * clears the stored user info and reports a login failure.
 */
package com.galnetia.duer.service;

import android.util.Log;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.model.MqttServerUrl;
import com.galnetia.duer.utils.LocalStorageUtils;

final class LoginService$2 implements ApiCallback<MqttServerUrl> {
    final LoginService$LoginCallback callback;

    LoginService$2(LoginService$LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(MqttServerUrl mqttServerUrl)
    {
        // What counts as empty is decided by MqttServerUrl.isEmpty.
        if (!mqttServerUrl.isEmpty())
        {
            MyApplication.getInstance().setUserName(mqttServerUrl.inceptionAddr);
            MyApplication.getInstance().setHomeId(mqttServerUrl.appServerAddr);
            MyApplication.getInstance().setAccessToken(mqttServerUrl.jbalancerAddr);
            LoginService.fetchUserProfile(callback);
        }
        else
        {
            LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
            if (callback != null)
            {
                // An empty response is reported with code 0 and a fixed message.
                callback.onLoginFailure(new CallFail(0, "获取用户信息失败"));
            }
        }
    }

    @Override
    public void onFailure(CallFail failReason)
    {
        Log.i("LoginService", "MqttServerUrl fail --> " + failReason.message);
        // Stored user info is cleared before the callback runs, so it is already gone when the
        // caller is notified.
        LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
        if (callback != null)
        {
            callback.onLoginFailure(failReason);
        }
    }
}
