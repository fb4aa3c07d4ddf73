package com.baidu.duer.smartmate.proxy.bean;

/**
 * Outcome of an authentication request as observers see it; status 0 means success.
 */
public class AuthenticationMessage {
    private int status;
    private String message;
    private boolean verifySucc;

    public AuthenticationMessage(int status, String message, boolean verifySucc) {
        this.status = status;
        this.message = message;
        this.verifySucc = verifySucc;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isVerifySucc() {
        return verifySucc;
    }
}
