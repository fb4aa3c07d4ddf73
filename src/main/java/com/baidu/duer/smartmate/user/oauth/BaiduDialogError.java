/*
 * Load failure from the sign-in WebView: the description becomes the message, kept alongside the
 * WebView error code and the failing address.
 */
package com.baidu.duer.smartmate.user.oauth;

/**
 * The sign-in page could not be loaded.
 */
public class BaiduDialogError extends Throwable {

    private final int errorCode;
    private final String failingUrl;

    public BaiduDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
