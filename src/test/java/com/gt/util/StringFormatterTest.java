/*
 * StringFormatter's number format and time zone are static, so @After puts back the US format and
 * GMT whatever a test changed.
 */
package com.gt.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class StringFormatterTest {

	@After
	public void restoreDefaults() {
		StringFormatter.setup(NumberFormat.getInstance(Locale.US));
		StringFormatter.setTimeZone("GMT");
	}

	@Test
	public void numbersFollowTheirKind() {
		assertEquals("1,234.50", StringFormatter.formatAmount(1234.5));
		// 0.125 gives 0.13, so halves round up rather than to even.
		assertEquals("0.13", StringFormatter.formatAmount(0.125));
		assertEquals("1,234,567.12346", StringFormatter.formatNumber(1234567.123456));
		assertEquals("1234.5", StringFormatter.formatDecimal(1234.5));
		assertEquals("1,000", StringFormatter.formatLot(1000));
		assertEquals("12.5", StringFormatter.formatPoints(12.46));
	}

	@Test
	public void parserReadsWholeNumbersOnly() {
		assertEquals(1234.5, StringParser.parseDouble(" 1,234.5 "), 0);
		assertEquals(0.25, StringParser.parseDouble(StringFormatter.formatDecimal(0.25)), 0);
		assertEquals(0, StringParser.parseDouble(""), 0);
		// Text with trailing letters gives 0, not the leading 12.
		assertEquals(0, StringParser.parseDouble("12abc"), 0);
	}

	@Test
	public void setupChangesSeparatorsBothWays() {
		StringFormatter.setup(NumberFormat.getInstance(Locale.GERMANY));
		assertEquals("1.234,50", StringFormatter.formatAmount(1234.5));
		assertEquals(1234.5, StringParser.parseDouble("1.234,5"), 0);
	}

	@Test
	public void datesUseTheChosenTimeZone() {
		StringFormatter.setTimeZone("GMT+8");
		assertEquals("1970-01-01 08:00:00", StringFormatter.formatDateTime(new Date(0)));
		// 16 hours past the epoch plus the 8-hour offset is midnight of the next day, so the date
		// moves forward by one.
		assertEquals("1970-01-02", StringFormatter.formatDate(new Date(16 * 3600 * 1000L)));
	}
}
