/*
 * Plain data holder for a speaker provisioned over its hotspot: SSID, device id, client id and a
 * version byte, read and set through accessors with no checks, so unset strings stay null and the
 * version stays 0.
 */
package com.baidu.duer.smartmate.duerlink.bean;

/**
 * A speaker reached through its own Wi-Fi hotspot.
 */
public class DuerApDevice {
    private String ssid;
    private String deviceId;
    private String clientId;
    private byte version;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }
}
