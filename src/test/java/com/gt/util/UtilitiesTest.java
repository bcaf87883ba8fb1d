/*
 * Checks a few helpers of com.gt.util, with the default locale switched to German in one test and
 * put back in finally.
 */
package com.gt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	@Test
	public void roundingHoldsWhereTheDecimalSeparatorIsAComma() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// 0.1 + 0.2 is 0.30000000000000004 as a double and must come back as exactly 0.3 even
			// where the separator is a comma.
			assertEquals(0.3, DoubleConverter.trimPrecision(0.1 + 0.2), 0);
			assertEquals(1.23, DoubleConverter.toPrecisionValue(2, 1.234), 0);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void aTimerTickRunsTheLimiter() {
		ExecutionLimiter.TriggerTask tick = new ExecutionLimiter.TriggerTask();
		tick.limiter = new ExecutionLimiter();
		tick.run();
	}

	@Test
	public void aFeedPastTheListIsNull() {
		assertNull(RSSFeedController.getInstance().fetchFeed(0));
	}
}
