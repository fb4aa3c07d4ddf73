/*
 * Holds only an alert token read from JSON; it does not extend Payload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class BaseRenderAlertBean {
    private String token;

    public String getToken() {
        return token;
    }
}
