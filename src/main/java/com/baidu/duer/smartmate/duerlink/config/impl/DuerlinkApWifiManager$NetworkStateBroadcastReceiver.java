/*
 * Receives Wi-Fi network-state broadcasts. On each change that reports a connected network with
 * Wi-Fi details, it records the SSID in the manager and passes the WifiInfo to
 * handleWifiConnected, which decides whether to reconnect to the device hotspot.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;

public  class DuerlinkApWifiManager$NetworkStateBroadcastReceiver extends BroadcastReceiver {
    final DuerlinkApWifiManager manager;

    public DuerlinkApWifiManager$NetworkStateBroadcastReceiver(DuerlinkApWifiManager manager) {
      this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This action string equals WifiManager.NETWORK_STATE_CHANGED_ACTION, the action the
        // manager registers for; "networkInfo" and "wifiInfo" are that broadcast's extra keys.
        if("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            if(networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                WifiInfo wifiInfo = (WifiInfo)intent.getParcelableExtra("wifiInfo");
                if(wifiInfo != null) {
                    // getSSID() normally returns the name wrapped in quotes, which is why
                    // handleWifiConnected compares it against a quoted targetSsid.
                    this.manager.currentSsid = wifiInfo.getSSID();
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Wi-Fi Connected. SSID:" + this.manager.currentSsid + " BSSID:" + wifiInfo.getBSSID() + " IP:" + DuerlinkCommonUtils.intToIp(wifiInfo.getIpAddress()));
                    DuerlinkApWifiManager.callHandleWifiConnected(this.manager, wifiInfo);
                }

            }
        }
    }
}
