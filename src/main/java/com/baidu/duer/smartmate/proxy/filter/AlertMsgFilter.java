/*
 * Maps an alerts status payload to the app's AlertMessage by handing over its token, active alerts
 * and all alerts. A null payload gives null, not an empty message.
 */
package com.baidu.duer.smartmate.proxy.filter;

import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;

public class AlertMsgFilter {

    public static AlertMessage toAlertMessage(AlertsGetStatusPayload payload) {
        if (payload == null) {
            return null;
        }
        AlertMessage message = new AlertMessage();
        message.setToken(payload.getToken());
        message.setActiveAlerts(payload.getActiveAlerts());
        message.setAllAlerts(payload.getAllAlerts());
        return message;
    }
}
