package com.gt.util;

import android.util.Log;

/**
 * Logcat wrapper. The message is a format string when arguments follow it; without arguments it
 * is logged as given.
 */
public class DebugLog {

	public static void log(String tag, String fmt, Object... args) {
		Log.i(tag, format(fmt, args));
	}

	public static void debug(String tag, String fmt, Object... args) {
		Log.d(tag, format(fmt, args));
	}

	/**
	 * String.format runs only when arguments are given, so a plain message that contains "%" is
	 * logged as is instead of failing as a format string.
	 */
	private static String format(String fmt, Object... args) {
		return args == null || args.length == 0 ? fmt : String.format(fmt, args);
	}
}
