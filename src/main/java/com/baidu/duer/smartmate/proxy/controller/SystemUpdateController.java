/*
 * Sends the two dlp.system_update commands, GetStatus and Update, through the inherited
 * sendRequest. Both carry an empty JSON object as payload and take nothing besides the device id
 * and the callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Firmware update (namespace dlp.system_update).
 */
public class SystemUpdateController extends BaseController<SystemUpdateStatusPayload> {

    private static final String NAMESPACE = "dlp.system_update";

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "GetStatus"), new JsonObject(), callback);
    }

    public void update(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "Update"), new JsonObject(), callback);
    }
}
