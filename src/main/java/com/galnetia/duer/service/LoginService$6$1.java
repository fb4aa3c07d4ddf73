/*
 * Handles the server's answer to binding a Baidu uid to an account login that had no binding. On
 * success, the shared userInfo records the Baidu info, a binding flag of 1, the platform "baidu"
 * and the uid. It is then saved locally, and the flow continues to fetchServerUrl. On failure,
 * DuerSDK is logged out and the failure is passed on.
 */
package com.galnetia.duer.service;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.utils.LocalStorageUtils;

class LoginService$6$1 implements ApiCallback<JsonObject> {
    final LoginService$6 outer;
    final BaiduUserInfo info;

    LoginService$6$1(LoginService$6 outer, BaiduUserInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onSuccess(JsonObject jsonObject) {
        LoginService.userInfo.setBaiduUserInfo(this.info);
        LoginService.userInfo.setLogin(true);
        LoginService.userInfo.setAccountNumber("");
        LoginService.userInfo.setIsBindingThird(1);
        LoginService.userInfo.setBindingThirdPlatform("baidu");
        LoginService.userInfo.setThirdPlatformUid(this.info.getDumiUid());
        LocalStorageUtils.getInstance(MyApplication.getInstance()).saveUserInfo(LoginService.userInfo);
        LoginService.fetchServerUrl(outer.callback);
    }

    @Override
    public void onFailure(CallFail failReason) {
        DuerSDK.logout(MyApplication.getInstance(), null);
        if (outer.callback != null) {
            outer.callback.onLoginFailure(failReason);
        }
    }
}
