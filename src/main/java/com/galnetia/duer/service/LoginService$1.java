/*
 * Handles the session check started by checkLogin. The Boolean result is not read: if DuerSDK
 * still holds a login the flow continues to fetchServerUrl, and otherwise the caller gets a
 * failure with code 0 and an empty message.
 */
package com.galnetia.duer.service;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.utils.LocalStorageUtils;

final class LoginService$1 implements ApiCallback<Boolean> {
    final LoginService$LoginCallback callback;

    LoginService$1(LoginService$LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Boolean result)
    {
        if (DuerSDK.isLogin())
        {
            LoginService.fetchServerUrl(callback);
        }
        else if (callback != null)
        {
            callback.onLoginFailure(new CallFail(0, ""));
        }
    }

    @Override
    public void onFailure(CallFail failReason)
    {
        // On retCode 20005, stored user info is cleared and any DuerSDK login is ended before the
        // failure is reported. Other codes are only reported.
        if (failReason.retCode == 20005)
        {
            LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
            if (DuerSDK.isLogin())
            {
                DuerSDK.logout(MyApplication.getInstance(), null);
            }
        }
        if (callback != null)
        {
            callback.onLoginFailure(failReason);
        }
    }
}
