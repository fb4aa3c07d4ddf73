/*
 * Alert report mapped by Gson, holding a token and two lists of AlertMessage$AlertBean read from
 * the active_alerts and all_alerts keys.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertMessage {

    private String token;

    @SerializedName("active_alerts")
    List<AlertMessage$AlertBean> activeAlerts;

    @SerializedName("all_alerts")
    List<AlertMessage$AlertBean> allAlerts;

    /**
     * Plain string constants for event names; this class itself never reads them.
     */
    public static final String STATUS = "Status";
    public static final String ALERT_STARTED = "AlertStarted"; // 闹钟开始;
    public static final String ALERT_STOPPED = "AlertStopped"; // 闹钟停止;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored list itself, not a copy. It is null when the key was absent from the
     * parsed JSON.
     */
    public List<AlertMessage$AlertBean> getActiveAlerts() {
        return activeAlerts;
    }

    public void setActiveAlerts(List<AlertMessage$AlertBean> activeAlerts) {
        this.activeAlerts = activeAlerts;
    }

    public List<AlertMessage$AlertBean> getAllAlerts() {
        return allAlerts;
    }

    public void setAllAlerts(List<AlertMessage$AlertBean> allAlerts) {
        this.allAlerts = allAlerts;
    }
}
