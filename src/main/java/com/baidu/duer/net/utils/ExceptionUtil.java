/*
 * Turns an exception into the text of its full stack trace through the platform log helper.
 */
package com.baidu.duer.net.utils;

import android.util.Log;

public class ExceptionUtil {

    public static String getExceptionMsg(Exception e) {
        return Log.getStackTraceString(e);
    }
}
