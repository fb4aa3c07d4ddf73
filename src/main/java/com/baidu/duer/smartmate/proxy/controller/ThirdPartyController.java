package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonParser;

/**
 * Free-form JSON between the app and the device (namespace dlp.thirdparty); observers get the
 * device's payload as JSON text.
 */
public class ThirdPartyController extends BaseController<String> {

    public void sendData(String deviceId, String value, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader("dlp.thirdparty", "SendData"),
                new JsonParser().parse(value).getAsJsonObject(), callback);
    }
}
