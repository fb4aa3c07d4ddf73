/*
 * Reads the current Wi-Fi connection from WifiManager to decide whether the phone is on the
 * device's setup network: isMatchingWifi combines the SSID from getCurrentSsid with the DHCP
 * gateway from getGatewayIp, and that same gateway is the address the TCP client connects to.
 */
package syledex.orvibo.com.config.ap;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import syledex.orvibo.com.config.util.MyLogger;

public class ApWifiHelper {
    private static final String TAG = ApWifiHelper.class.getSimpleName();

    private WifiManager wifiManager;

    public ApWifiHelper(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
    /**
     * 获取当前的ssid
     * @return
     */
    public String getCurrentSsid() {
        String ssid = null;
        WifiInfo info = getWifiInfo();
        if (info != null) {
            ssid = ApUtil.stripQuotes(info.getSSID());
            MyLogger.getInstance().log("ssid:" + ssid);
        }
        return ssid;
    }

    public boolean isMatchingWifi(String wifiName) {
        boolean matching = false;
        String ssid = getCurrentSsid();
        // An empty SSID also passes this step, so in that case only the gateway check decides.
        if (TextUtils.isEmpty(ssid) || ssid.contains(wifiName)) {
            String ip = getGatewayIp();
            if (ip != null && !ip.equals("0.0.0.0")
                    && (ip.startsWith("172.31.254") || ip.startsWith("192.168.5.1"))) {//这里是过滤了非ap配置下的wifi
                matching = true;
            }
        }
        return matching;
    }

    public WifiInfo getWifiInfo() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        MyLogger.getInstance().log("wifiInfo:" + wifiInfo);
        return wifiInfo;
    }

    public String getGatewayIp() {
        String ip = null;
        DhcpInfo dhcp = getDhcpInfo();
        if (dhcp != null) {
            ip = Formatter.formatIpAddress(dhcp.gateway);
            MyLogger.getInstance().log("dhcpIp:" + ip);
        }
        return ip;
    }

    public DhcpInfo getDhcpInfo() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        MyLogger.getInstance().debug("dhcpInfo:" + dhcpInfo);
        return dhcpInfo;
    }
}
