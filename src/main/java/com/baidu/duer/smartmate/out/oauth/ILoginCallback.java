/*
 * App-facing sign-in result; DuerSDK.login routes code 1002 to onCancel.
 */
package com.baidu.duer.smartmate.out.oauth;

public interface ILoginCallback {
    void onCompleted();

    void onCancel();

    void onError(int errorCode, String errorMsg);
}
