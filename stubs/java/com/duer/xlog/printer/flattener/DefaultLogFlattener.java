// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.printer.flattener;

public class DefaultLogFlattener {

    public CharSequence flatten(long timeMillis, int logLevel, String tag, String message) {
        return timeMillis + "|" + logLevel + "|" + tag + "|" + message;
    }
}
