/*
 * Turns four app-defined broadcast actions into calls on a DeviceStateListener given at
 * construction. onReceive compares the intent's action with the static action strings. For the
 * offline and connect-failed cases it forwards a string extra, each read under its own key. Any
 * other action is ignored. Senders and IntentFilters must use these same static strings for
 * delivery to reach the listener.
 */
package com.galnetia.duer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;

public class DeviceStateReceiver extends BroadcastReceiver
{
    public static String actionOffline = "android.intent.action.offline";
    public static String actionOnline = "android.intent.action.online";
    public static String actionConnectFailed = "android.intent.action.connectfailed";
    public static String actionReconnect = "android.intent.action.reconnect";
    public static String extraDeviceName = "deviceName";
    public static String extraConnectFailed = "connectfailed";
    private DeviceStateListener listener;

    /**
     * The listener must be non-null, because the offline and connect-failed branches call getClass
     * on it for their log lines.
     */
    public DeviceStateReceiver(DeviceStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals tolerates an intent with no action, which then matches no branch and is
        // dropped.
        if (Objects.equals(intent.getAction(), actionOffline)) {
            String offlineDevicename = intent.getStringExtra(extraDeviceName);
            Log.w("offlineDevicename :", listener.getClass().getSimpleName() + "   " + offlineDevicename);
            listener.offline(offlineDevicename);
        } else if (Objects.equals(intent.getAction(), actionOnline)) {
            Log.w("deviceisonline :","true");
            listener.online();
        } else if (Objects.equals(intent.getAction(), actionConnectFailed)) {
            String connectfailed = intent.getStringExtra(extraConnectFailed);
            Log.w("connectfailed",listener.getClass().getSimpleName() + "  " + connectfailed);
            listener.connectFailed(connectfailed);
        } else if (Objects.equals(intent.getAction(), actionReconnect)) {
            listener.reconnect();
        }
    }

    public interface DeviceStateListener
    {
        void offline(String deviceName);

        void online();

        void connectFailed(String deviceName);

        void reconnect();
    }
}
