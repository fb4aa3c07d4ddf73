/*
 * Device details read from a reply: the device id, IP address, Wi-Fi SSID, software version and
 * Bluetooth MAC, all kept as strings. The class has only getters, so its values come from
 * deserialization, and any field missing from the JSON stays null.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DeviceInfoPayLoad extends Payload {
    private String deviceId;
    private String ip;
    private String ssid;
    private String softwareVersion;
    private String bluetoothMac;

    public String getDeviceId() {
        return deviceId;
    }

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }
}
