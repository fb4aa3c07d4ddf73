/*
 * Answers connectivity questions from the active network and maps request exceptions to
 * ErrorResult values.
 */
package com.baidu.duer.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.duer.net.result.ErrorResult;
import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The network must report itself connected; one that is only present or still connecting
        // does not count.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the network type is checked, so a Wi-Fi network that is still connecting already
        // counts as Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static ErrorResult getErrorCodeAndMsg(Exception e) {
        // Each check picks one kind; any exception not matched here, other IOExceptions included,
        // falls through to TYPE_NET_ERROR.
        if (e instanceof SocketTimeoutException) {
            return ErrorResult.TYPE_TIME_OUT;
        } else if (e instanceof UnknownHostException) {
            // A host name that cannot be resolved is reported as no connection.
            return ErrorResult.TYPE_NET_NOT_CONNECT;
        } else if (e instanceof JsonParseException) {
            return ErrorResult.TYPE_PASE_ERROR;
        }
        return ErrorResult.TYPE_NET_ERROR;
    }
}
