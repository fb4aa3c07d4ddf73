package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * Authentication state reported by the device; the pairing replies carry the same fields.
 */
public class AuthenticationStatusPayload extends Payload {
    private int status;
    private String message;
    private boolean verifySucc;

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
