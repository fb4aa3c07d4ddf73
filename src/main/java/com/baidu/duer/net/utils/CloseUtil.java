/*
 * Closes a stream and swallows any IOException, for finally blocks where there is nothing left to
 * report to; callers check for null before calling.
 */
package com.baidu.duer.net.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtil {

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
