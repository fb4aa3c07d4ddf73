/*
 * Gson-mapped server status reply made of a status string and an optional body, with
 * getDeviceStatus reducing the pair to one boolean.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public class ServerStatus {

    private String status;
    private ServerStatus$Body body;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ServerStatus$Body getBody() {
        return body;
    }

    public void setBody(ServerStatus$Body body) {
        this.body = body;
    }

    /**
     * 获得设备状态
     */
    public boolean getDeviceStatus() {
        // A missing body counts as false, so callers need no null check.
        return getBody() == null ? false: getBody().getDeviceStatus();
    }

}
