/*
 * Set on DuerApp by DuerSDK.login to receive each stage of a sign-in.
 */
package com.baidu.duer.smartmate.out.oauth;

public interface ILoginAdaptor {
    void onOauthCodeRecieved(String code);

    void onLoginSuccess(String dumiUid);

    void onLoginError(long errorCode, String errorMsg);
}
