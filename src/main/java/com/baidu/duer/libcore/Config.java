package com.baidu.duer.libcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debuggable build.
 */
public class Config {

    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
