/*
 * Asks a device which namespaces it supports by sending dlp.protocol GetSupportedNamespaces with
 * an empty payload; observers are typed for ProtocolMessage, which holds that namespace list.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Namespaces the device supports (namespace dlp.protocol, answered by SupportedNamespaces).
 */
public class ProtocolController extends BaseController<ProtocolMessage> {

    public void getStatus(String deviceId, ISendMessageHandler callback) {
        sendRequest(deviceId, createHeader("dlp.protocol", "GetSupportedNamespaces"), new JsonObject(), callback);
    }
}
