package com.baidu.duer.smartmate.user.oauth;

/**
 * The sign-in page answered with an error.
 */
public class BaiduException extends Exception {

    public BaiduException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
