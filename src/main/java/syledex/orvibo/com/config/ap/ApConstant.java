/*
 * Holds the hotspot SSID name that connect checks the current network against.
 */
package syledex.orvibo.com.config.ap;

public class ApConstant {
    /**
     * 设备热点wifi名
     */
    public static String apSsid = "HomeMate_AP";
}
