package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Asks the device to render the player's current item again (answered by dlp.screen
 * RenderPlayerInfo).
 */
public class RenderPlayerInfoController extends BaseController<RenderPlayerMessage> {

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader("dlp.screen", "GetRenderPlayerInfo"), new JsonObject(), callback);
    }
}
