/*
 * Delete request that names the alert by token; the class has a setter only, so Gson reads the
 * token when writing.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DeleteAlertPayload extends Payload {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
