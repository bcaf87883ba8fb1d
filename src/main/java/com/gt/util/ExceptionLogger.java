/*
 * Acts as a thread's uncaught-exception handler: it records the crash in a shared log file and
 * then hands control to the crash report screen.
 */
package com.gt.util;

import android.content.Context;

import com.gt.ui.CrashReportActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler that appends the time and stack trace to logcat.txt in logDir, the
 * log that the crash report sends, then starts the crash report from context.
 */
public class ExceptionLogger implements Thread.UncaughtExceptionHandler {

	private final String logDir;
	private final Context context;

	public ExceptionLogger(String logDir, Context context) {
		this.logDir = logDir;
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(logDir);
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		// The file is opened in append mode with autoflush, so earlier crashes stay in it and each
		// line is written out before the report starts.
		try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "logcat.txt"), true), true, "UTF-8")) {
			out.println(time + " Thread: " + thread.getName());
			ex.printStackTrace(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs even when writing the log failed.
		CrashReportActivity.start(context);
	}
}
