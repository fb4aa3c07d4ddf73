/*
 * Sends dlp.extensions.tv_link requests: a status query with an empty payload, and link and unlink
 * commands that each carry one long value under startTime or stopTime.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Linking the device with a TV (namespace dlp.extensions.tv_link).
 */
public class TvLinkController extends BaseController<TvLinkStatusPayload> {

    private static final String NAMESPACE = "dlp.extensions.tv_link";

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "GetStatus"), new JsonObject(), callback);
    }

    public void startLink(String deviceId, long startTime, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        // The long goes out as a JSON number with no conversion or range check, so the device
        // receives the caller's value as given.
        payload.addProperty("startTime", startTime);
        sendRequest(deviceId, createHeader(NAMESPACE, "StartLink"), payload, callback);
    }

    public void startUnlink(String deviceId, long stopTime, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stopTime", stopTime);
        sendRequest(deviceId, createHeader(NAMESPACE, "StartUnlink"), payload, callback);
    }
}
