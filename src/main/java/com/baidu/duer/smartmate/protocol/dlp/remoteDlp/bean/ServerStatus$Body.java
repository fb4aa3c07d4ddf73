/*
 * Holds the boolean device_status flag from a server status body, which ServerStatus reads.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean;

import com.google.gson.annotations.SerializedName;

public class ServerStatus$Body {

    @SerializedName("device_status")
    private boolean deviceStatus;
    public boolean getDeviceStatus() {
        return deviceStatus;
    }
}
