package com.baidu.duer.smartmate.duerlink.config;

/**
 * Progress steps of a provisioning session, in the order they are reached.
 */
public enum DuerlinkConfigState {
    WIFI_CONFIGURED,
    CONNECTED_TO_TARGET_AP,
    FOUND_TARGET_DEVICE
}
