// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog;

public class LogConfiguration {

    final String tag;

    LogConfiguration(String tag) {
        this.tag = tag;
    }
}
