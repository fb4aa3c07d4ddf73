/*
 * Handles the result of an account-and-password login. The returned user info becomes
 * LoginService.userInfo and is marked as an account login. A fixed developer account is then saved
 * with an empty Baidu identity and finishes at once. For any other account, an existing DuerSDK
 * login goes straight to fetching Baidu user info, and without one the Baidu login is started.
 */
package com.galnetia.duer.service;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.utils.LocalStorageUtils;

final class LoginService$4 implements ApiCallback<GalnetiaUserInfo> {
    /**
     * Held until the response arrives, when it decides debug mode.
     */
    final String accountNumber;
    final LoginService$LoginCallback callback;
    final Activity activity;

    LoginService$4(String str, LoginService$LoginCallback callback, Activity activity) {
        this.accountNumber = str;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(GalnetiaUserInfo galnetiaUserInfo)
    {
        // Recomputed on every successful login, so a later login with another account turns debug
        // mode off.
        MyApplication.getInstance().debugMode = TextUtils.equals("test.user@mail.example", accountNumber);
        LoginService.userInfo = galnetiaUserInfo;
        LoginService.userInfo.setGalnetiaLogin(true);
        // The developer account skips the Baidu login.
        if (MyApplication.getInstance().debugMode)
        {
            LoginService.userInfo.setBaiduUserInfo(new BaiduUserInfo("",
                                                       "",
                                                       ""));
            LocalStorageUtils.getInstance(MyApplication.getInstance()).saveUserInfo(LoginService.userInfo);
            if (callback != null)
            {
                callback.onLoginSuccess();
            }
        }
        else if (DuerSDK.isLogin())
        {
            LoginService.fetchBaiduUserInfo(activity, callback);
        }
        else
        {
            // Passing clearData false keeps the userInfo set above, and marks it as an account
            // login so that LoginService$6 binds or checks the Baidu identity.
            LoginService.startBaiduLogin(activity, callback, false);
        }
    }

    @Override
    public void onFailure(CallFail failReason)
    {
        if (callback != null)
        {
            callback.onLoginFailure(failReason);
        }
    }
}
