package com.baidu.duer.smartmate.out.oauth;

public interface IOauthCallback {
    /**
     * Receives the address the sign-in page finally went to, e.g. dueros://close?result=...
     */
    void onFinished(String url);

    void onError(int errorCode, String errorDesc);
}
