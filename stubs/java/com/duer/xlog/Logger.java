// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog;

import android.util.Log;

import com.duer.xlog.printer.Printer;

public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void v(String msg) {
        println(Log.VERBOSE, msg);
    }

    public void d(String msg) {
        println(Log.DEBUG, msg);
    }

    public void i(String msg) {
        println(Log.INFO, msg);
    }

    public void w(String msg) {
        println(Log.WARN, msg);
    }

    public void e(String msg) {
        println(Log.ERROR, msg);
    }

    public void e(String msg, Throwable tr) {
        println(Log.ERROR, msg + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * Prints msg unformatted, without the thread info, stack trace or border xLog adds when
     * enabled.
     */
    private void println(int level, String msg) {
        if (level < XLog.logLevel) {
            return;
        }
        for (Printer printer : XLog.printers) {
            printer.println(level, tag, msg);
        }
    }
}
