/*
 * Static helpers for trimming float noise, comparing against a 1e-10 tolerance, and rounding or
 * comparing at a given number of decimal digits.
 */
package com.gt.util;

import com.gt.trade.ProductPrecision;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DoubleConverter 
{
	/**
	 * US symbols keep '.' as the separator, so the formatted text parses back with valueOf; for
	 * example, 0.1 + 0.2 formats as "0.3".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("#.##########", DecimalFormatSymbols.getInstance(Locale.US));
	
	public static double trimPrecision(double value)
	{
		double result = value;
		try {
			// If the formatted text cannot be parsed, the catch keeps the input value unchanged.
			result = Double.valueOf(decimalFormat.format(value));
		} catch (NumberFormatException e) {
		}
		
		return result;
	}

	public static float trimPrecision(float value)
	{
		float result = value;
		try {
			result = Float.valueOf(decimalFormat.format(value));
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	public static boolean isZero(double value) 
	{	
		// Both bounds are exclusive, so exactly 1e-10 is neither zero nor, by isPositive,
		// positive.
		return value < 1e-10 && value > -1e-10;
	}

	public static boolean isPositive(double value)
	{
		return value > 1e-10;
	}
	
	public static boolean isNegative(double value)
	{
		return value < -1e-10;
	}
	
	public static boolean isGreaterAtPrecision(double lhs, double  rhs, int precision)
	{
		// Both sides are scaled and rounded to longs; at precision 2, 1.006 becomes 101 and 1.0
		// becomes 100, so 1.006 is greater.
		double factor = Math.pow(10, precision);
		return Math.round(lhs * factor) > Math.round(rhs * factor);	
	}
	
	public static boolean isLessAtPrecision(double lhs, double  rhs, int precision)
	{
		double factor = Math.pow(10, precision);
		return Math.round(lhs * factor) < Math.round(rhs * factor);	
	}
	
	public static boolean isEqualAtPrecision(double lhs, double  rhs, int precision)
	{
		double factor = Math.pow(10, precision);
		return Math.round(lhs * factor) == Math.round(rhs * factor);	
	}
	
	public static double toPrecisionValue(int digits, double value) 
	{
		String strDecimal = ProductPrecision.formatDigits(digits, value);		
		// A null from formatDigits gives 0; otherwise the default locale's separator is swapped
		// for '.' before parsing.
		return strDecimal == null ? 0 : Double.parseDouble(strDecimal.replace(DecimalFormatSymbols.getInstance().getDecimalSeparator(), '.'));
	}
	
	//rounds the value up to the given number of decimal digits
	public static double ceilToPrecision(int digits, double value)
	{
		double factor = Math.pow(10, digits);
		// At 2 digits, 1.2301 gives 123.01 - 0.01 = 123.0, ceil 123, so 1.23; 1.235 gives 123.49,
		// ceil 124, so 1.24.
		return Math.ceil(value * factor  - 0.01) / factor;//-0.01 tolerates floating point error	
	}
}
