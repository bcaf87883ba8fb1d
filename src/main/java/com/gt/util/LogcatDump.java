/*
 * A process-wide singleton that appends text as UTF-8 to the crash log file and creates its folder
 * on each call.
 */
package com.gt.util;

import com.gt.clientcore.GTConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's log file for crash reports, logcat.txt in the log folder that ExceptionLogger also
 * writes to.
 */
public class LogcatDump {

	private static LogcatDump instance = new LogcatDump();
	/**
	 * The path is computed once, when the class initializes, from GTConfig.getStorageDir().
	 */
	private final File file = new File(GTConfig.getStorageDir() + "/log/logcat.txt");

	public static LogcatDump getInstance() {
		return instance;
	}

	/**
	 * The method is synchronized, so appends from several threads each land whole, one after
	 * another.
	 */
	public synchronized void append(String text) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, true)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
