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

	private static String logFilePath = null;

	static boolean closeLogs = false;

	/**
	 * 初始化日志目录
	 *
	 * @param context Context
	 */
	private static void initFileDir(Context context) {
		Storage storage = new Storage(context);

		// If the SD card is valid but its cache path is empty, logFilePath keeps its previous
		// value, which is null on the first call. In that case init registers no file printer.
		if (storage.isValidSDCard()) {
			// SD卡上的路径
			String extCachesPath = storage.getExtCacheDir(context);
			if (!TextUtils.isEmpty(extCachesPath)) {
				// The separator check avoids a doubled separator such as "cache//logs".
				if (extCachesPath.endsWith(File.separator)) {
					logFilePath = extCachesPath + LogFileName;
				} else {
					logFilePath = extCachesPath + File.separator + LogFileName;
				}
			}

		} else {
			// 手机内部地址路径
			String cacheDir = context.getCacheDir().getAbsolutePath();
			if (cacheDir.endsWith(File.separator)) {
				logFilePath = cacheDir + LogFileName;
			} else {
				logFilePath = cacheDir + File.separator + LogFileName;
			}

		}

	}

	public static void init(Context context) {

		initFileDir(context);

		LogConfiguration config = new LogConfiguration$Builder()
				.a(TAG) // 指定TAG
				.a() // 允许打印线程信息
				.d() // 允许打印调用栈信息
				.a(new DefaultJsonFormatter()) // 添加JsonFormatter,
												// 格式化后的json字符串在打印器中被输出
				.a(new DefaultXmlFormatter()) // 增加Xml格式化器，XML格式化字符串在打印器中被输出
				.a(new DefaultThrowableFormatter()) // 增加Throwable格式化器，
													// 对Throwable对象进行格式化操作
				.a(new DefaultThreadFormatter()) // 增加thread格式化器，对Thread对象进行格式化，在线程信息打印时被使用
				.a(new DefaultBorderFormatter()) // 增加边框格式化器，对日志的边框进行格式化处理
				.f(); // 获取经过配置的LogConfiguration配置信息

		FilePrinter printer = null;
		// The file printer exists only when a log directory was resolved. Otherwise logs go to the
		// console printer alone.
		if (logFilePath != null) {
			printer = new FilePrinter$Builder(logFilePath)
					.a(new DateFileNameGenerator()) // 指定文件名生成器
					.a(new FileSizeBackupStrategy(1024*1024))
					.a(new DefaultLogFlattener())
					.a();
		}

		if (printer != null) {
			XLog.a(2, config, new Printer[]{new ConsoleLogger$DuAndroidPrinter(), printer}); // 开启日志库
		} else {
			XLog.a(2, config, new Printer[]{new ConsoleLogger$DuAndroidPrinter()}); // 开启日志库
		}

	}

	/**
	 * DuAndroidPrinter checks this flag before every line. The file printer built in init does not
	 * consult it, so file logging continues.
	 */
	public static void closeAllLogs(boolean isClose) {

		closeLogs = isClose;

	}

	public static void printVerboseInfo(Class<?> resource, String info) {

		// Null info is silently dropped. A null resource falls back to the "ConsoleLogger" tag.
		// The other print methods follow the same rule.
		if (info != null) {
			if (resource != null)
				XLog.a(resource.getSimpleName()).b(info);
			else
				XLog.a(TAG).b(info);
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
				XLog.a(resource.getSimpleName()).c(info);
			else
				XLog.a(TAG).c(info);
		}
	}

	public static void printInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.a(resource.getSimpleName()).d(info);
			else
				XLog.a(TAG).d(info);

		}
	}

	public static void printWarningInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.a(resource.getSimpleName()).e(info);
			else
				XLog.a(TAG).e(info);
		}

	}

	public static void printErrorInfo(Class<?> resource, String info) {

		if (info != null) {
			if (resource != null)
				XLog.a(resource.getSimpleName()).f(info);
			else
				XLog.a(TAG).f(info);
		}
	}

	/**
	 * Print the exception information of logs
	 * @param resource The class whose simple name is used as the log tag
	 * @param e The exception information needed to be printed
	 */
	public static void printException(Class<?> resource, Throwable e) {
		// An empty tip is passed so the exception is logged without an extra message.
		printException(resource, "", e);
	}

	public static void printException(Class<?> resource, String tip, Throwable e) {

		// A null throwable logs nothing, even when a tip is given.
		if (e != null) {
			if (resource != null)
				XLog.a(resource.getSimpleName()).a(tip, e);
			else
				XLog.a(TAG).a(tip, e);
		}
	}

}
