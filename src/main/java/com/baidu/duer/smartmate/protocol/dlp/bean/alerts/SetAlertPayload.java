/*
 * Alert creation request filled in through setters and read by Gson when it is written. type is a
 * plain string: AlertType lists ALARM and TIMER, but the field does not use the enum, so any text
 * is accepted. Unset fields stay null.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SetAlertPayload extends Payload {
    private String token;
    private String type;
    private String scheduledTime;
    private String content;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public enum AlertType {
        ALARM,
        TIMER
    }
}
