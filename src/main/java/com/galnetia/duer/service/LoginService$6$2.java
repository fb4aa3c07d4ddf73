/*
 * Handles the server login made with a Baidu uid when there was no account login. The returned
 * user info replaces LoginService.userInfo, is marked as not an account login, and gets the Baidu
 * info and the logged-in flag. It is saved locally, and the flow continues to fetchServerUrl. A
 * failure is only passed on, and DuerSDK stays logged in.
 */
package com.galnetia.duer.service;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.utils.LocalStorageUtils;

class LoginService$6$2 implements ApiCallback<GalnetiaUserInfo> {
    final LoginService$6 outer;
    final BaiduUserInfo info;

    LoginService$6$2(LoginService$6 outer, BaiduUserInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onSuccess(GalnetiaUserInfo galnetiaUserInfo) {
        LoginService.userInfo = galnetiaUserInfo;
        LoginService.userInfo.setGalnetiaLogin(false);
        LoginService.userInfo.setBaiduUserInfo(this.info);
        LoginService.userInfo.setLogin(true);
        LoginService.userInfo.setAccountNumber("");
        LocalStorageUtils.getInstance(MyApplication.getInstance()).saveUserInfo(LoginService.userInfo);
        LoginService.fetchServerUrl(outer.callback);
    }

    @Override
    public void onFailure(CallFail failReason) {
        if (outer.callback != null) {
            outer.callback.onLoginFailure(failReason);
        }
    }
}
