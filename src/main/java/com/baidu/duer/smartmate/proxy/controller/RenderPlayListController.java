package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Asks the device to render its play list (answered by dlp.screen RenderAudioList).
 */
public class RenderPlayListController extends BaseController<RenderPlayListMessage> {

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader("dlp.screen", "GetRenderAudioList"), new JsonObject(), callback);
    }
}
