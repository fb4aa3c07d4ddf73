/*
 * Opens the manager's GATT server only after LE advertising has started. A start failure is only
 * logged, so no server opens and the config thread's wait for a peer runs out.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Log;

class DuerlinkBleCentralWifiManager$3 extends AdvertiseCallback {
    final DuerlinkBleCentralWifiManager manager;

    DuerlinkBleCentralWifiManager$3(DuerlinkBleCentralWifiManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        Log.i("DuerlinkBleCentral", "LE Advertise Started.");
        // Uses the context stored on the manager by its constructor.
        manager.openGattServer(manager.context);
    }

    @Override
    public void onStartFailure(int errorCode) {
        Log.i("DuerlinkBleCentral", "LE Advertise Failed: " + errorCode);
    }
}
