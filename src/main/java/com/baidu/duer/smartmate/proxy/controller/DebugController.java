/*
 * Sends debug settings to a device; setBotId converts the given BotIdPayload to a JSON object with
 * toJsonObject and sends it as dlp.debug SetBotId with the caller's callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.debug.BotIdPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.DebugStatusPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

/**
 * Developer settings (namespace dlp.debug).
 */
public class DebugController extends BaseController<DebugStatusPayload> {

    public void setBotId(String deviceId, BotIdPayload payload, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader("dlp.debug", "SetBotId"), toJsonObject(payload, BotIdPayload.class), callback);
    }
}
