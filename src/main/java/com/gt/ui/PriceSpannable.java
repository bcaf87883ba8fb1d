/*
 * Builds the spannable text of a price, enlarging and bolding its last two characters when they
 * come after the decimal point.
 */
package com.gt.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;

/**
 * Price text as dealers read it: with digits decimals, the last two digits (the pips) are drawn
 * larger and bold.
 */
public class PriceSpannable {

	private static final float PIPS_SCALE = 1.4f;

	public PriceSpannable(Context context) {
	}

	/** state is the price's move (-1, 0, 1); callers colour by it, the text is the same. */
	public SpannableStringBuilder build(int digits, String price, int state) {
		SpannableStringBuilder text = new SpannableStringBuilder(price);
		int end = text.length();
		int start = end - 2;
		// Needs at least two decimals, at least two characters and a '.' before the last two.
		// "1.23456" gets "56" at 1.4 times the size in bold, while "1.2" and "123" stay plain.
		if (digits >= 2 && start >= 0 && price.indexOf('.') >= 0 && price.indexOf('.') < start) {
			text.setSpan(new RelativeSizeSpan(PIPS_SCALE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
