package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;

/**
 * Entry point for finding speakers over BLE. Results reach the listener on the main thread.
 */
public class DuerlinkDiscoveryManager {
    private DuerlinkBleDiscoveryManager bleDiscoveryManager;

    public DuerlinkDiscoveryManager(Context context) {
        bleDiscoveryManager = new DuerlinkBleDiscoveryManager(context);
    }

    public void startBleDiscovery(IDuerlinkBleDiscoveryListener listener) {
        if (!bleDiscoveryManager.startDiscovery(listener) && listener != null) {
            listener.onDiscoveryFail(DuerlinkBleDiscoveryError.START_SCAN_FAIL);
        }
    }

    /**
     * Stops the scan; the devices found so far are reported through onDiscoveryComplete.
     */
    public void stopBleDiscovery() {
        bleDiscoveryManager.stopDiscovery();
    }
}
