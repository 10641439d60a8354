/*
 * Forwards a tag and message to Android's Log at debug, info or error level, so callers need no
 * direct Log dependency.
 */
package com.selritia.common.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
