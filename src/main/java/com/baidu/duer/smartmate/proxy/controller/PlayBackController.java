/*
 * Sends the four dlp.playback_controller commands as PlayCommandIssued, StopCommandIssued,
 * PreviousCommandIssued and NextCommandIssued messages, each with an empty JSON payload. The
 * methods differ only in message name, and each passes deviceId and callback to sendRequest
 * unchanged.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Playback buttons (namespace dlp.playback_controller); its observers get the player's playback
 * events.
 */
public class PlayBackController extends BaseController<PlaybackInfoPayload> {

    private static final String NAMESPACE = "dlp.playback_controller";

    /**
     * Adding a command means one more method like these with its message name.
     */
    public void play(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "PlayCommandIssued"), new JsonObject(), callback);
    }

    public void stop(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "StopCommandIssued"), new JsonObject(), callback);
    }

    public void previous(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "PreviousCommandIssued"), new JsonObject(), callback);
    }

    public void next(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader(NAMESPACE, "NextCommandIssued"), new JsonObject(), callback);
    }
}
