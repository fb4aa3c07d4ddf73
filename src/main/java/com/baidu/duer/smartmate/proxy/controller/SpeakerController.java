/*
 * Sends dlp.speaker_controller requests. Each method builds a header from NAMESPACE and a command
 * name, and a payload holding at most one value, then passes them to the inherited sendRequest
 * with the caller's callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Volume and mute (namespace dlp.speaker_controller).
 */
public class SpeakerController extends BaseController<SpeakerMessage> {

    private static final String NAMESPACE = "dlp.speaker_controller";

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        // GetStatus carries an empty JSON object, not a null payload.
        sendRequest(deviceId, createHeader(NAMESPACE, "GetStatus"), new JsonObject(), callback);
    }

    public void setVolume(String deviceId, int volume, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("volume", volume);
        sendRequest(deviceId, createHeader(NAMESPACE, "SetVolume"), payload, callback);
    }

    /**
     * The payload has the same shape as in setVolume; only the command name differs, so how the
     * value is applied is left to the device.
     */
    public void adjustVolume(String deviceId, int volume, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("volume", volume);
        sendRequest(deviceId, createHeader(NAMESPACE, "AdjustVolume"), payload, callback);
    }

    public void setMute(String deviceId, boolean mute, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        // mute is written as a JSON boolean.
        payload.addProperty("mute", mute);
        sendRequest(deviceId, createHeader(NAMESPACE, "SetMute"), payload, callback);
    }
}
