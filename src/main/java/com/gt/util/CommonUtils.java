/*
 * Keeps one static timestamp for every caller, so an accepted click anywhere in the app blocks
 * clicks everywhere for 500 ms.
 */
package com.gt.util;

/**
 * Click debounce shared by the whole app.
 */
public class CommonUtils {

	private static final long MIN_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * True when the previous accepted click was less than MIN_CLICK_INTERVAL ms ago; such a click
	 * is dropped and does not restart the interval.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// For example, if the last accepted click was at 1000, a click at 1400 is dropped and one
		// at 1500 is accepted and becomes the new start. The first call is always accepted, since
		// the timestamp starts at 0.
		if (now - lastClickTime < MIN_CLICK_INTERVAL)
			return true;
		lastClickTime = now;
		return false;
	}
}
