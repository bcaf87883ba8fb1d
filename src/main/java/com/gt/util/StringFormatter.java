/*
 * Every number format starts from a clone of the shared NumberFormat, so setup changes the
 * separators of all later results while callers never hold the shared instance. Each public number
 * method only fixes the fraction digits and grouping. Dates use fixed patterns in the shared time
 * zone.
 */
package com.gt.util;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats numbers and dates for display, with one process-wide number format (setup) and time zone
 * (setTimeZone). Halves round up.
 */
public class StringFormatter {

	/**
	 * Starts as the US format, with "." as the decimal point and "," for grouping, until setup
	 * replaces it.
	 */
	private static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	/**
	 * An id that TimeZone does not recognise also gives GMT, the same zone as this default.
	 */
	private static TimeZone timeZone = TimeZone.getTimeZone("GMT");

	/**
	 * Takes the separators of the given format; null keeps the current one.
	 */
	public static synchronized void setup(NumberFormat format) {
		if (format != null)
			numberFormat = (NumberFormat) format.clone();
	}

	/**
	 * A time zone id such as "GMT" or "GMT+8".
	 */
	public static synchronized void setTimeZone(String id) {
		timeZone = TimeZone.getTimeZone(id);
	}

	static synchronized NumberFormat getNumberFormat() {
		// Each call gets a clone because NumberFormat is not synchronized and each caller changes
		// the digit settings.
		return (NumberFormat) numberFormat.clone();
	}

	private static String format(double value, int minDigits, int maxDigits, boolean grouping) {
		NumberFormat f = getNumberFormat();
		f.setMinimumFractionDigits(minDigits);
		f.setMaximumFractionDigits(maxDigits);
		f.setGroupingUsed(grouping);
		// HALF_UP makes formatAmount(0.125) give "0.13", where the default HALF_EVEN would give
		// "0.12".
		f.setRoundingMode(RoundingMode.HALF_UP);
		return f.format(value);
	}

	/** Money: grouped, two decimals ("1,234.50"). */
	public static String formatAmount(double value) {
		return format(value, 2, 2, true);
	}

	/** Volumes, credit and prices without a precision: grouped, up to five decimals. */
	public static String formatNumber(double value) {
		// For example, 1234.5 gives "1,234.5" and 0.1234567 gives "0.12346".
		return format(value, 0, 5, true);
	}

	/** Values for edit fields, which StringParser reads back: not grouped, up to five decimals. */
	public static String formatDecimal(double value) {
		// For example, 1234.5 gives "1234.5", which StringParser reads back whole.
		return format(value, 0, 5, false);
	}

	/** Lots: grouped, up to two decimals. */
	public static String formatLot(double value) {
		return format(value, 0, 2, true);
	}

	/** Points: grouped, up to one decimal. */
	public static String formatPoints(double value) {
		return format(value, 0, 1, true);
	}

	/** Ratios (percent): grouped, two decimals. */
	public static String formatRatio(double value) {
		return format(value, 2, 2, true);
	}

	public static String formatDate(Date date) {
		return formatDate("yyyy-MM-dd", date);
	}

	public static String formatDateTime(Date date) {
		return formatDate("yyyy-MM-dd HH:mm:ss", date);
	}

	public static String formatTime(Date date) {
		return formatDate("HH:mm:ss", date);
	}

	/**
	 * A new SimpleDateFormat is made per call because it is not synchronized; the lock keeps the
	 * timeZone read in step with setTimeZone.
	 */
	private static synchronized String formatDate(String pattern, Date date) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(timeZone);
		return f.format(date);
	}
}
