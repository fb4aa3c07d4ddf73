/*
 * Two stateless checks. Location counts as on when the GPS or the network provider is enabled, and
 * as off when there is no LocationManager.
 */
package com.baidu.duer.smartmate.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class DuUtils {
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isBleAdvertiseSupported(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The SDK check runs first so isMultipleAdvertisementSupported, added in API 21, is never
        // called on older systems. A missing adapter also gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adapter != null
                && adapter.isMultipleAdvertisementSupported();
    }
}
