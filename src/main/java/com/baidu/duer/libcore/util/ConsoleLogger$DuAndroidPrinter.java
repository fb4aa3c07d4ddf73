/*
 * Console printer that forwards to the XLog Android printer unless ConsoleLogger.closeLogs is set,
 * leaving file output unaffected.
 */
package com.baidu.duer.libcore.util;

import com.duer.xlog.printer.AndroidPrinter;

public class ConsoleLogger$DuAndroidPrinter extends AndroidPrinter {

	protected ConsoleLogger$DuAndroidPrinter() {
		super();
	}

	@Override
	public void println(int logLevel, String tag, String msg) {

		if (!ConsoleLogger.closeLogs) {
			super.println(logLevel, tag, msg);
		}

	}
}
