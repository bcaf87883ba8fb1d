/*
 * Maps data values to a screen y on a linear scale and formats them for the axis; subclasses set
 * minY, maxY and digits.
 */
package com.gt.ui.charts.framework;

import com.gt.trade.ProductPrecision;

/**
 * Base of the data sets a plot draws: the value range of the y axis (minY at the bottom, maxY at
 * the top) and the decimals of its labels.
 */
public class DataSetXY
{
	public double minY;

	public double maxY;

	/** Decimals of the axis labels. */
	public int digits = 2;

	/** The axis value a data value is marked at; values are marked where they are. */
	public double toAxisValue(double value)
	{
		return value;
	}

	public String formatAxisValue(double value)
	{
		return ProductPrecision.formatDigits(digits, value);
	}

	/** y of value between top (maxY) and bottom (minY); the middle for an empty range. */
	public float toY(double value, float top, float bottom)
	{
		// The negated test also catches equal bounds and NaN. Example: minY 0, maxY 10, top 0,
		// bottom 100 and value 2.5 give 100 - 2.5 * 100 / 10 = 75.
		if (!(maxY > minY)) {
			return (top + bottom) / 2;
		}
		return (float) (bottom - (value - minY) * (bottom - top) / (maxY - minY));
	}
}
