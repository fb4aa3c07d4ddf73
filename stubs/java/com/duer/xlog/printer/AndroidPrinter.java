// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.printer;

import android.util.Log;

public class AndroidPrinter implements Printer {

    @Override
    public void println(int logLevel, String tag, String msg) {
        Log.println(logLevel, tag, msg);
    }
}
