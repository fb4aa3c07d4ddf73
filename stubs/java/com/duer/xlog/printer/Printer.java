// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg);
}
