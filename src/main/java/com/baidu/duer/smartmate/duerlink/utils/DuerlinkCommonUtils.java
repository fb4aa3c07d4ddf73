/*
 * Small static helpers for the provisioning code: a Wi-Fi connectivity check, address and byte
 * formatting, SSID quoting, and a sleep that tolerates interruption.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DuerlinkCommonUtils {

    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when the connectivity service or the Wi-Fi network info is missing.
        return info != null && info.isConnected();
    }

    /**
     * 6 address bytes as "AA:BB:CC:DD:EE:FF".
     */
    public static String macToString(byte[] mac) {
        StringBuilder builder = new StringBuilder();
        for (byte b : mac) {
            // Masking with 0xff keeps a negative byte from printing as a sign-extended value. A
            // colon goes before every byte except the first.
            builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 4 address bytes, most significant first, as a dotted IPv4 string.
     */
    public static String ipToString(byte[] ip) {
        return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
    }

    /**
     * An IPv4 address as Android's WifiInfo and DhcpInfo keep it: least significant byte first.
     */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String convertToQuotedString(String string) {
        // A string already wrapped in quotes is returned as it is; a lone quote character has
        // length 1, so it gets wrapped.
        if (string != null && string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            return string;
        }
        return "\"" + string + "\"";
    }

    public static String toHexString(byte[] data) {
        // Delegates to HexStringConverter, so a null array gives an empty string.
        return HexStringConverter.toHexString(data);
    }

    /**
     * Hex bytes separated by spaces, for logs.
     */
    public static String formatBytes(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X ", b & 0xff));
        }
        // trim drops the space left after the last byte; an empty array gives an empty string.
        return builder.toString().trim();
    }

    public static String bytesToString(byte[] data) {
        return formatBytes(data);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // the callers check their own stop flags
        }
    }
}
