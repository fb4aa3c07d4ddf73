/*
 * Decides the next step once DuerSDK returns the current Baidu user. After an account login, an
 * unbound account is bound to the Baidu uid, and a bound account must match it, or the login fails
 * and restarts. Without an account login, the Baidu uid itself is used to log in to the server.
 */
package com.galnetia.duer.service;

import android.app.Activity;
import android.util.Log;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.LocalStorageUtils;

final class LoginService$6 implements IResponseWithParamCallback {
    final LoginService$LoginCallback callback;
    final Activity activity;

    LoginService$6(LoginService$LoginCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to BaiduUserInfo; any other type throws ClassCastException.
        onBaiduInfo((BaiduUserInfo) result);
    }

    public void onBaiduInfo(BaiduUserInfo baiduUserInfo) {
        // userInfo is read here but not created, so loginWithAccount or startBaiduLogin must have
        // set it first.
        if (LoginService.userInfo.isGalnetiaLogin()) {
            if (LoginService.userInfo.getIsBindingThird() == 0) {
                ApiServiceUcenter.bindThirdPlatform(LoginService.userInfo.getCustomerId(), baiduUserInfo.getDumiUid(), new LoginService$6$1(this, baiduUserInfo));
            } else if (baiduUserInfo.getDumiUid().equals(LoginService.userInfo.getThirdPlatformUid())) {
                LoginService.userInfo.setBaiduUserInfo(baiduUserInfo);
                LoginService.userInfo.setLogin(true);
                LoginService.userInfo.setAccountNumber("");
                LocalStorageUtils.getInstance(MyApplication.getInstance()).saveUserInfo(LoginService.userInfo);
                LoginService.fetchServerUrl(callback);
            } else {
                if (callback != null) {
                    callback.onLoginFailure(new CallFail(0, "请使用绑定的百度帐号登录"));
                }
                // The failure is reported first. Then the SDK session ends and a new Baidu login
                // opens with clearData false, so the caller may later also receive a success.
                DuerSDK.logout(MyApplication.getInstance(), null);
                LoginService.startBaiduLogin(activity, callback, false);
            }
        } else {
            ApiServiceUcenter.thirdPlatformLogin(baiduUserInfo.getDumiUid(), new LoginService$6$2(this, baiduUserInfo));
        }
    }

    @Override
    public void onError(long callbackCode, String errorMessage) {
        Log.i("LoginService", "baidu info --> " + errorMessage);
        if (DuerSDK.isLogin()) {
            DuerSDK.logout(MyApplication.getInstance(), null);
        }
        if (callback != null) {
            callback.onLoginFailure(new CallFail(0, "获取百度用户信息失败 请重试"));
        }
    }
}
