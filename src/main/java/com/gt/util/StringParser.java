/*
 * Parses trimmed text with a clone of StringFormatter's current format.
 */
package com.gt.util;

import java.text.ParsePosition;

/**
 * Reads numbers typed by the user or written by StringFormatter, with its number format. Text that
 * is not a number as a whole (empty, "12abc") gives 0.
 */
public class StringParser {

	public static double parseDouble(String text) {
		if (text == null)
			return 0;
		String s = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = StringFormatter.getNumberFormat().parse(s, pos);
		// With the US format, "1,234.5" gives 1234.5, while parsing "12abc" stops at index 2 of 5
		// and so gives 0.
		return n == null || pos.getIndex() != s.length() ? 0 : n.doubleValue();
	}
}
