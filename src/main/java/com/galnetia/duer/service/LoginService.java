/*
 * Entry points for three login paths that share the static userInfo and run as chains of
 * asynchronous callbacks. checkLogin checks the session; loginWithAccount logs in with credentials
 * and then goes through Baidu; loginWithBaidu uses Baidu alone. Apart from the developer account,
 * every path finishes through fetchServerUrl and then fetchUserProfile before reporting success.
 */
package com.galnetia.duer.service;

import android.app.Activity;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;

public class LoginService {
    /**
     * Only loginWithAccount, or startBaiduLogin with clearData true, creates a fresh instance
     * here. LoginService$4 and LoginService$6$2 replace it with server data.
     */
    static GalnetiaUserInfo userInfo;

    public static void checkLogin(LoginService$LoginCallback callback) {
        checkSession(callback);
    }

    private static void checkSession(LoginService$LoginCallback callback) {
        ApiServiceUcenter.isSessionTimeout(new LoginService$1(callback));
    }

    static void fetchServerUrl(LoginService$LoginCallback callback) {
        ApiServiceLife.getServerInfo(new LoginService$2(callback));
    }

    static void fetchUserProfile(LoginService$LoginCallback callback) {
        ApiServiceLife.getUserInfo(new LoginService$3(callback));
    }

    public static void loginWithAccount(Activity activity, String accountNumber, String password, LoginService$LoginCallback callback) {
        userInfo = new GalnetiaUserInfo();
        ApiServiceUcenter.login(accountNumber, password, new LoginService$4(accountNumber, callback, activity));
    }

    public static void loginWithBaidu(Activity activity, LoginService$LoginCallback callback) {
        startBaiduLogin(activity, callback, true);
    }

    /**
     * clearData true starts a Baidu-only login with a fresh userInfo. false keeps the current
     * userInfo and marks it as an account login for LoginService$6. debugMode is always reset
     * first.
     */
    static void startBaiduLogin(Activity activity, LoginService$LoginCallback callback, boolean clearData) {
        MyApplication.getInstance().debugMode = false;
        if (clearData) {
            userInfo = new GalnetiaUserInfo();
        }
        userInfo.setGalnetiaLogin(!clearData);
        if (DuerSDK.isLogin()) {
            fetchBaiduUserInfo(activity, callback);
        } else {
            DuerSDK.login(activity, new LoginService$5(callback, activity));
        }
    }

    static void fetchBaiduUserInfo(Activity activity, LoginService$LoginCallback callback) {
        DuerSDK.asyncGetCurrentBaiduUserInfo(MyApplication.getInstance(), new LoginService$6(callback, activity));
    }
}
