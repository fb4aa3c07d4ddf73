/*
 * Puts the phone on a given Wi-Fi network. It adds a WifiConfiguration for the network and enables
 * it, and the waiting variants then poll the current connection until its SSID matches or the
 * timeout passes. Open networks get key management NONE, and others a WPA pre-shared key.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Joins Wi-Fi networks for provisioning: the speaker's open hotspot, then the target network.
 */
public class DuWifiManager {
    private static final int POLL_INTERVAL_MS = 500;

    private WifiManager wifiManager;

    public DuWifiManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Turns Wi-Fi on if it is off.
     */
    public void init() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Starts joining the open network ssid, without waiting.
     */
    public void connect(String ssid) {
        connect(ssid, null);
    }

    /**
     * Blocks the calling thread until the phone is on the open network ssid or the timeout passes,
     * and returns whether it got there.
     */
    public boolean connectAndWait(String ssid, int timeoutMillis) {
        connect(ssid, null);
        return waitForConnection(ssid, timeoutMillis);
    }

    /**
     * Joins ssid (WPA with the password, or open when it is empty) and waits until the phone is
     * on it.
     */
    public boolean connectWifi(String ssid, String password, int timeoutMillis) {
        connect(ssid, password);
        return waitForConnection(ssid, timeoutMillis);
    }

    public String getGatewayIp() {
        return DuerlinkCommonUtils.intToIp(wifiManager.getDhcpInfo().gateway);
    }

    private void connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and the passphrase in double quotes.
        config.SSID = DuerlinkCommonUtils.convertToQuotedString(ssid);
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = DuerlinkCommonUtils.convertToQuotedString(password);
        }
        int networkId = wifiManager.addNetwork(config);
        // When addNetwork fails it returns -1 and nothing is enabled; a wait that follows then
        // runs out its timeout and returns false.
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }

    private boolean waitForConnection(String ssid, int timeoutMillis) {
        String quotedSsid = DuerlinkCommonUtils.convertToQuotedString(ssid);
        long beginTime = System.currentTimeMillis();
        // Checks every 500 ms, so a 10000 ms timeout gives about 20 checks.
        while (System.currentTimeMillis() - beginTime < timeoutMillis) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // WifiInfo reports the SSID in quotes, hence the quoted comparison.
            if (info != null && quotedSsid.equals(info.getSSID())) {
                return true;
            }
            DuerlinkCommonUtils.sleep(POLL_INTERVAL_MS);
        }
        return false;
    }
}
