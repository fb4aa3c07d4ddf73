/*
 * Holds a bound device's status; its DeviceStatus references are transient, so Java serialization
 * and Gson's defaults skip them, and only setResource and setDeviceStatus fill them.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

/**
 * A bound device as the device-info service reports it.
 */
public class BindDeviceInfo {
    private Status status;
    private transient DeviceStatus resource;

    public Status getStatus() {
        return status;
    }

    public void setResource(DeviceStatus resource) {
        this.resource = resource;
    }

    public static class Status {
        private transient DeviceStatus deviceStatus;

        public void setDeviceStatus(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }
    }
}
