/*
 * Builds dlp.screen requests that report taps on content the device rendered. Each method packs
 * its arguments into a Gson JsonObject, builds a header from NAMESPACE and a command name with
 * createHeader, and hands both to the inherited sendRequest together with the device id and the
 * caller's callback. The methods share only that constant and keep no state, so they can be called
 * in any order.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Taps on what the device rendered (namespace dlp.screen).
 */
public class ScreenController extends BaseController<RenderPayload> {

    private static final String NAMESPACE = "dlp.screen";

    public void buttonClicked(String deviceId, ButtonClicked type, String token, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        // The name comes from type.name(), so a null type throws NullPointerException before
        // anything is sent.
        payload.addProperty("name", type.name());
        payload.addProperty("token", token);
        sendRequest(deviceId, createHeader(NAMESPACE, "ButtonClicked"), payload, callback);
    }

    public void radioButtonClicked(String deviceId, RadioButtonClicked type, String token, String selectedValue,
            ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("name", type.name());
        payload.addProperty("token", token);
        // The same payload as buttonClicked plus the chosen option, sent under the
        // RadioButtonClicked command.
        payload.addProperty("selectedValue", selectedValue);
        sendRequest(deviceId, createHeader(NAMESPACE, "RadioButtonClicked"), payload, callback);
    }

    public void linkClicked(String deviceId, String url, String token, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("url", url);
        payload.addProperty("token", token);
        sendRequest(deviceId, createHeader(NAMESPACE, "LinkClicked"), payload, callback);
    }
}
