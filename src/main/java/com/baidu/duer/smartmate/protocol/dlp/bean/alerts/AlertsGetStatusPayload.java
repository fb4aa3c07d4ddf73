/*
 * Alert status mapped by Gson: active_alerts and all_alerts fill the two lists, and token keeps
 * its own key. The class has only getters, so its fields come from deserialization. A reply that
 * omits a key leaves that field null rather than empty, so callers must check for null before
 * iterating.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage$AlertBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Empty when sent as GetStatus; the device's Status reply fills the fields.
 */
public class AlertsGetStatusPayload extends Payload {
    private String token;
    @SerializedName("active_alerts")
    private List<AlertMessage$AlertBean> activeAlerts;
    @SerializedName("all_alerts")
    private List<AlertMessage$AlertBean> allAlerts;

    public String getToken() {
        return token;
    }

    public List<AlertMessage$AlertBean> getActiveAlerts() {
        return activeAlerts;
    }

    public List<AlertMessage$AlertBean> getAllAlerts() {
        return allAlerts;
    }
}
