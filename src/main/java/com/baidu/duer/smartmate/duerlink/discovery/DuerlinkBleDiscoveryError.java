package com.baidu.duer.smartmate.duerlink.discovery;

public enum DuerlinkBleDiscoveryError {
    /** The BLE scan could not start: Bluetooth missing or off, or the scan was refused. */
    START_SCAN_FAIL
}
