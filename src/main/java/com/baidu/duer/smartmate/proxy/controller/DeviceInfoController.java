/*
 * Sends the two dlp.system_information requests, GetStatus and HardReset, each with an empty JSON
 * object as payload, handing the callback to sendRequest.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Device information and factory reset (namespace dlp.system_information).
 */
public class DeviceInfoController extends BaseController<DeviceInfoPayLoad> {

    private static final String NAMESPACE = "dlp.system_information";

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "GetStatus"), new JsonObject(), callback);
    }

    /**
     * Same empty payload as GetStatus; only the message name tells the device to reset.
     */
    public void hardReset(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "HardReset"), new JsonObject(), callback);
    }
}
