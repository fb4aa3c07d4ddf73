/*
 * Device-code pairing reply that adds userCode to the inherited status, message and verifySucc
 * fields.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class DeviceCodePairReturnPayload extends AuthenticationStatusPayload {
    private String userCode;

    public String getUserCode() {
        return userCode;
    }
}
