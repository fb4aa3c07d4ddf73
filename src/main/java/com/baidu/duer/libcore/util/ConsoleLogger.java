/*
 * Static wrapper over XLog: init resolves a log directory, builds a formatted configuration, and
 * registers a console printer plus, when a directory was found, a file printer that rotates by
 * size. The print methods write through that XLog setup and tag each message with the caller
 * class's simple name, or "ConsoleLogger" when the class is null; they skip null messages or
 * throwables. closeAllLogs flips a flag read by the console printer, which silences only console
 * output.
 */
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.text.TextUtils;

import com.duer.xlog.LogConfiguration;
import com.duer.xlog.LogConfiguration$Builder;
import com.duer.xlog.XLog;
import com.duer.xlog.formatter.border.DefaultBorderFormatter;
import com.duer.xlog.formatter.message.json.DefaultJsonFormatter;
import com.duer.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.duer.xlog.formatter.message.xml.DefaultXmlFormatter;
import com.duer.xlog.formatter.thread.DefaultThreadFormatter;
import com.duer.xlog.printer.Printer;
import com.duer.xlog.printer.file.FilePrinter;
import com.duer.xlog.printer.file.FilePrinter$Builder;
import com.duer.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.duer.xlog.printer.file.naming.DateFileNameGenerator;
import com.duer.xlog.printer.flattener.DefaultLogFlattener;

import java.io.File;

public class ConsoleLogger {

	private static final String TAG = "ConsoleLogger";

	private static final String LogFileName = "logs";

	/**
	 * Stays null when no usable directory was found, and init then skips the file printer.
	 */
	private static String logFilePath = null;

	/**
	 * Read by ConsoleLogger$DuAndroidPrinter on every println; true suppresses console output
	 * only.
	 */
	static boolean closeLogs = false;

	/**
	 * 初始化日志目录
	 *
	 * @param context Context
	 */
	private static void initFileDir(Context context) {
		Storage storage = new Storage(context);

		// The external cache is preferred; if its path is empty, logFilePath keeps its earlier
		// value.
		if (storage.isValidSDCard()) {
			// SD卡上的路径
			String extCachesPath = storage.getExtCacheDir(context);
			if (!TextUtils.isEmpty(extCachesPath)) {
				if (extCachesPath.endsWith(File.separator)) {
					logFilePath = extCachesPath + LogFileName;
				} else {
					logFilePath = extCachesPath + File.separator + LogFileName;
				}
			}

		} else {
			// 手机内部地址路径
			String cacheDir = context.getCacheDir().getAbsolutePath();
			// A separator is added only when missing, e.g. "/data/x/cache" becomes
			// "/data/x/cache/logs".
			if (cacheDir.endsWith(File.separator)) {
				logFilePath = cacheDir + LogFileName;
			} else {
				logFilePath = cacheDir + File.separator + LogFileName;
			}

		}

	}

	public static void init(Context context) {

		initFileDir(context);

		// A stack trace depth of 1 limits each entry to a single caller frame.
		LogConfiguration config = new LogConfiguration$Builder()
				.tag(TAG) // 指定TAG
				.enableThreadInfo() // 允许打印线程信息
				.enableStackTrace(1) // 允许打印调用栈信息
				.jsonFormatter(new DefaultJsonFormatter()) // 添加JsonFormatter,
												// 格式化后的json字符串在打印器中被输出
				.xmlFormatter(new DefaultXmlFormatter()) // 增加Xml格式化器，XML格式化字符串在打印器中被输出
				.throwableFormatter(new DefaultThrowableFormatter()) // 增加Throwable格式化器，
													// 对Throwable对象进行格式化操作
				.threadFormatter(new DefaultThreadFormatter()) // 增加thread格式化器，对Thread对象进行格式化，在线程信息打印时被使用
				.borderFormatter(new DefaultBorderFormatter()) // 增加边框格式化器，对日志的边框进行格式化处理
				.build(); // 获取经过配置的LogConfiguration配置信息

		FilePrinter printer = null;
		if (logFilePath != null) {
			// The rotation threshold is 1024*1024 = 1,048,576 bytes per file.
			printer = new FilePrinter$Builder(logFilePath)
					.fileNameGenerator(new DateFileNameGenerator()) // 指定文件名生成器
					.backupStrategy(new FileSizeBackupStrategy(1024*1024))
					.logFlattener(new DefaultLogFlattener())
					.build();
		}

		// The console printer is always registered; the file printer is added only when a
		// directory path exists.
		if (printer != null) {
			XLog.init(2, config, new Printer[]{new ConsoleLogger$DuAndroidPrinter(), printer}); // 开启日志库
		} else {
			XLog.init(2, config, new Printer[]{new ConsoleLogger$DuAndroidPrinter()}); // 开启日志库
		}

	}

	public static void closeAllLogs(boolean isClose) {

		// Affects only later console prints; file logging continues.
		closeLogs = isClose;

	}

	public static void printVerboseInfo(Class<?> resource, String info) {

		// Null messages are dropped silently, and a null class falls back to the "ConsoleLogger"
		// tag; the other print methods follow the same pattern.
		if (info != null) {
			if (resource != null)
				XLog.tag(resource.getSimpleName()).v(info);
			else
				XLog.tag(TAG).v(info);
		}
	}

	/**
	 * Print the debug information of logs
	 * @param resource The class whose simple name is used as the log tag
	 * @param info The information content printed
	 */
	public static void printDebugInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.tag(resource.getSimpleName()).d(info);
			else
				XLog.tag(TAG).d(info);
		}
	}

	public static void printInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.tag(resource.getSimpleName()).i(info);
			else
				XLog.tag(TAG).i(info);

		}
	}

	public static void printWarningInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.tag(resource.getSimpleName()).w(info);
			else
				XLog.tag(TAG).w(info);
		}

	}

	public static void printErrorInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.tag(resource.getSimpleName()).e(info);
			else
				XLog.tag(TAG).e(info);
		}
	}

	/**
	 * Print the exception information of logs
	 * @param resource The class whose simple name is used as the log tag
	 * @param e The exception information needed to be printed
	 */
	public static void printException(Class<?> resource, Throwable e) {
		// Delegates with an empty tip string as the message.
		printException(resource, "", e);
	}

	public static void printException(Class<?> resource, String tip, Throwable e) {

		// Only the throwable is checked for null; the tip is passed on as given.
		if (e != null) {
			if (resource != null)
				XLog.tag(resource.getSimpleName()).e(tip, e);
			else
				XLog.tag(TAG).e(tip, e);
		}
	}

}
