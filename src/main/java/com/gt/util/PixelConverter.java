/*
 * Converts dp to whole pixels using the display density of the given resources; for example, 10 dp
 * at density 1.5 gives 15 px.
 */
package com.gt.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class PixelConverter {

	/**
	 * Density-independent pixels to whole screen pixels, rounded.
	 */
	public static int dpToPx(Resources res, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
	}
}
