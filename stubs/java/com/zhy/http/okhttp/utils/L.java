// Stand-in for okhttputils' (com.zhy.http.okhttp) log helper L.
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {

    public static boolean debug = false;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttpUtils", msg);
        }
    }
}
