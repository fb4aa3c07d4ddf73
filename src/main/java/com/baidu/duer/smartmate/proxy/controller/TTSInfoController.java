/*
 * Reads and writes a device's speech-synthesis settings in namespace dlp.tts_info through the
 * inherited sendRequest.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Speech synthesis settings (namespace dlp.tts_info).
 */
public class TTSInfoController extends BaseController<TTSInfoPayload> {

    private static final String NAMESPACE = "dlp.tts_info";

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "GetStatus"), new JsonObject(), callback);
    }

    public void update(String deviceId, TTSInfoPayload payload, ISendMessageHandler callback) {
        // Unlike getStatus's empty object, the body here is the caller's TTSInfoPayload bean,
        // converted by the base class's toJsonObject.
        sendRequest(deviceId, createHeader(NAMESPACE, "Update"), toJsonObject(payload, TTSInfoPayload.class), callback);
    }
}
