package com.galnetia.duer.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.duer.smartmate.out.DuerDevice;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /** False when the phone has no Bluetooth adapter. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Called once the user has switched Bluetooth on from the system request. */
    public static void onBluetoothEnabled() {
        Log.i(TAG, "bluetooth enabled: " + isBluetoothEnabled());
    }

    /** {latitude, longitude} of the newest last-known fix of any provider, or an empty array. */
    public static Double[] getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    Log.w(TAG, "no permission for " + provider);
                }
            }
        }
        return best == null ? new Double[0] : new Double[]{best.getLatitude(), best.getLongitude()};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Logs the device that has just been set up. */
    public static void recordDevice(DuerDevice device) {
        Log.i(TAG, "device added: id=" + device.getDeviceId() + " clientId=" + device.getClientId()
                + " configNetworkVersion=" + device.getConfigNetworkVersion());
    }
}
