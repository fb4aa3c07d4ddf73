/*
 * Phases of the hotspot connection: run() sets START_CONNECTING_TO_DUEROS_DEVICE, and
 * handleWifiConnected advances it to CONNECTED_TO_DUEROS_DEVICE.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

public enum  DuerlinkApWifiManager$ConnectionState {
    INIT,
    START_CONNECTING_TO_DUEROS_DEVICE,
    CONNECTED_TO_DUEROS_DEVICE,
    CONFIGURE_SSID_AND_PWD_SUCCEED,
    CONFIGURE_SSID_AND_PWD_FAILED
}
