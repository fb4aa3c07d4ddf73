package com.galnetia.duer.utils;

import android.content.Context;
import android.location.LocationManager;

public class BaiduAuthorUtils {

    /** True when GPS or network location is switched on (BLE scans need it on Android 6+). */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
