/*
 * Holds the SDK version string and a set of public static endpoint strings: HTTPS service
 * endpoints for authorization, device, smart-home and user-info calls, addresses of web pages, and
 * custom-scheme addresses for listing and deleting alarm and timer alerts. Every field except
 * version is public, static and non-final, so any caller can reassign it at runtime, and nothing
 * in this class checks the values.
 */
package com.baidu.duer.smartmate;

public class Config {
    /**
     * Private, unlike every other field, so outside code can only read it, and only through
     * getVersion.
     */
    private static String version = "0.7.0";

    public static String userInfoUrl="https://xiaodu.baidu.com/saiya/user/getInfo";
    /**
     * Unlike its neighbours this is a plain key name, not an address.
     */
    public static String oauthInfoKey = "oauth-info";
    public static String authUrl = "https://xiaodu.baidu.com/saiya/auth/YOUR_APP_ID";
    public static String unOauthUrl = "https://xiaodu.baidu.com/saiya/device/unOauth";
    public static String authorizedUrl = "https://xiaodu.baidu.com/saiya/auth/authorized";
    public static String appInfoUrl = "https://xiaodu.baidu.com/saiya/device/getAppInfo";

    /**
     * These four strings use a custom scheme rather than HTTPS and already carry the type and from
     * query parameters. The alarm and timer pairs differ only in host and type value.
     */
    public static String alarmAlertsUrl = "dueros://alarm.bot.dueros.ai/saiya/alerts?type=ALARM&from=mateapp";
    public static String alarmDeleteUrl = "dueros://alarm.bot.dueros.ai/saiya/alerts/delete?type=ALARM&from=mateapp";
    public static String timerAlertsUrl = "dueros://timer.bot.dueros.ai/saiya/alerts?type=TIMER&from=mateapp";
    public static String timerDeleteUrl = "dueros://timer.bot.dueros.ai/saiya/alerts/delete?type=TIMER&from=mateapp";

    public static String deviceListUrl = "https://xiaodu.baidu.com/saiya/smarthome/devicelist";
    public static String sceneListUrl = "https://xiaodu.baidu.com/saiya/smarthome/scenelist";
    public static String deviceDeleteUrl = "https://xiaodu.baidu.com/saiya/smarthome/devicedelete";

    public static String userInfoBaseUrl = "https://xiaodu.baidu.com/saiya/userinfo";
    public static String updateHomeAddressUrl = "https://xiaodu.baidu.com/saiya/userinfo/updatehomeaddress";
    public static String updateWorkUrl = "https://xiaodu.baidu.com/saiya/userinfo/updatework";
    public static String chatViewUrl = "https://xiaodu.baidu.com/saiya/flow/chatview.html";
    public static String historyMsgUrl = "https://xiaodu.baidu.com/saiya/historymsg";

    public static String storeAuthTokenUrl = "https://xiaodu.baidu.com/saiya/device/storeAuthToken";
    public static String duerDeviceListUrl = "https://xiaodu.baidu.com/saiya/device/list";

    public static String smartHomeUrl = "https://xiaodu.baidu.com/saiya/smarthome/index.html";
    public static String skillStoreUrl = "https://xiaodu.baidu.com/saiya/skillstore/index.html";
    public static String unicastUrl = "https://xiaodu.baidu.com/saiya/unicast/index.html";
    public static String orderCenterUrl = "https://xiaodu.baidu.com/saiya/order/index.html";

    /**
     * Returns the fixed version string; no other member of this class exposes it.
     */
    public static String getVersion() {
        return version;
    }
}
