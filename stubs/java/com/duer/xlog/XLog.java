// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog;

import com.duer.xlog.printer.Printer;

public class XLog {

    static int logLevel = 2;
    static Printer[] printers = new Printer[0];

    public static void init(int level, LogConfiguration configuration, Printer... printerList) {
        logLevel = level;
        printers = printerList;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }
}
