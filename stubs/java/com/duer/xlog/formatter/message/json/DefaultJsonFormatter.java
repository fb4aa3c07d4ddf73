// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.formatter.message.json;

public class DefaultJsonFormatter {
}
