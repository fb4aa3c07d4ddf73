// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog;

import com.duer.xlog.formatter.border.DefaultBorderFormatter;
import com.duer.xlog.formatter.message.json.DefaultJsonFormatter;
import com.duer.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.duer.xlog.formatter.message.xml.DefaultXmlFormatter;
import com.duer.xlog.formatter.thread.DefaultThreadFormatter;

/**
 * Formatters, thread info and stack traces are accepted and not applied: lines are printed as given.
 */
public class LogConfiguration$Builder {

    private String tag = "X-LOG";

    public LogConfiguration$Builder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogConfiguration$Builder enableThreadInfo() {
        return this;
    }

    public LogConfiguration$Builder enableStackTrace(int depth) {
        return this;
    }

    public LogConfiguration$Builder jsonFormatter(DefaultJsonFormatter formatter) {
        return this;
    }

    public LogConfiguration$Builder xmlFormatter(DefaultXmlFormatter formatter) {
        return this;
    }

    public LogConfiguration$Builder throwableFormatter(DefaultThrowableFormatter formatter) {
        return this;
    }

    public LogConfiguration$Builder threadFormatter(DefaultThreadFormatter formatter) {
        return this;
    }

    public LogConfiguration$Builder borderFormatter(DefaultBorderFormatter formatter) {
        return this;
    }

    public LogConfiguration build() {
        return new LogConfiguration(tag);
    }
}
