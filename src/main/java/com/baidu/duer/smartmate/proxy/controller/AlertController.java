/*
 * Builds alarm requests in the "dlp.alerts" namespace and hands them to the base class for
 * delivery. Each public method creates a header with a fixed action name and fills a payload bean.
 * It turns the bean into a JsonObject with toJsonObject and passes it to sendRequest. The userId
 * argument is what sendToDevice uses to look up the target device. No state is kept between calls,
 * and results arrive only through the supplied callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.DeleteAlertPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload.AlertType;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Alert 控制器(闹钟业务)
 */
public class AlertController extends BaseController<AlertMessage> {

    public void getStatus(String userId, ISendMessageHandler callback) {
        Header header = createHeader("dlp.alerts", "GetStatus");
        AlertsGetStatusPayload payload = new AlertsGetStatusPayload();

        JsonObject jsonObject = toJsonObject(payload, AlertsGetStatusPayload.class);
        sendRequest(userId, header, jsonObject, callback);
    }

    public void setAlert(String userId, String token, AlertType type, String scheduledTime, String content,
            ISendMessageHandler callback) {
        Header header = createHeader("dlp.alerts", "SetAlert");
        SetAlertPayload payload = new SetAlertPayload();
        payload.setToken(token);
        payload.setScheduledTime(scheduledTime);
        // The alert type is sent as the enum constant's name string, so renaming a constant
        // changes the text that goes over the wire.
        payload.setType(type.name());
        payload.setContent(content);
        JsonObject jsonObject = toJsonObject(payload, SetAlertPayload.class);
        sendRequest(userId, header, jsonObject, callback);
    }

    /**
     * Deletion is keyed by the token alone; no type, time or content is set on this payload.
     */
    public void deleteAlert(String userId, String token, ISendMessageHandler callback) {
        Header header = createHeader("dlp.alerts", "DeleteAlert");
        DeleteAlertPayload payload = new DeleteAlertPayload();
        payload.setToken(token);
        JsonObject jsonObject = toJsonObject(payload, DeleteAlertPayload.class);
        sendRequest(userId, header, jsonObject, callback);
    }
}
