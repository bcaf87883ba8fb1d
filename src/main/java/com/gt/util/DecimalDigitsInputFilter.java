/*
 * Checks each edit by splicing it into the current text and matching the whole result against one
 * pattern built from the digit limits.
 */
package com.gt.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would leave more than integerDigits digits before the point or more than
 * decimalDigits after it (no point at all when decimalDigits is 0).
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final String pattern;

	public DecimalDigitsInputFilter(int integerDigits, int decimalDigits) {
		// With limits 5 and 2 the pattern is \d{0,5}(\.\d{0,2})?, so "12." passes and "1.234"
		// fails.
		pattern = "\\d{0," + integerDigits + "}" + (decimalDigits > 0 ? "(\\.\\d{0," + decimalDigits + "})?" : "");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// Returning null keeps the edit, while returning "" discards all of it.
		return result.matches(pattern) ? null : "";
	}
}
