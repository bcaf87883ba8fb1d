package com.gt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler that writes the stack trace to crash-&lt;time&gt;.txt in logDir, then
 * hands the exception on to next when there is one.
 */
public class ExceptionLogger implements Thread.UncaughtExceptionHandler {

	private final String logDir;
	private final Thread.UncaughtExceptionHandler next;

	public ExceptionLogger(String logDir, Thread.UncaughtExceptionHandler next) {
		this.logDir = logDir;
		this.next = next;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(logDir);
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "crash-" + time + ".txt")), true, "UTF-8")) {
			out.println("Thread: " + thread.getName());
			ex.printStackTrace(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (next != null)
			next.uncaughtException(thread, ex);
	}
}
