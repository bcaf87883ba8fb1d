/*
 * Java view of a native product record, plus conversions between points, pips and display text.
 * Prices and ranges arrive in points, one unit being 10^-digits. The pips digits come from
 * ProductMgr by product code, and getPipsDigitsToDigits gives the power of ten between the two
 * scales. Only the code is cached after its first non-null read; every other getter reads the
 * record anew, so values follow updates from the library.
 */
package com.gt.clientcore.types;

import com.gt.trade.ProductMgr;
import com.gt.util.NativeObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A product of the native library. The natives read the live record behind handle on each call;
 * the plain getters return what their getNative* twins return. Ranges and spreads come from the
 * library in points (10^-digits); the market price range is shown in pips (10^-pipsDigits).
 */
public class Product extends NativeObject
{
	/**
	 * Null until the library returns a code; see getProductCode.
	 */
	private String productCode = null;

	/**
	 * Price value of a number of points: digits 5 and 15 points give 0.00015.
	 */
	public static double pipsToValue(int digits, double pips)
	{
		return pips * Math.pow(10, -digits);
	}

	/**
	 * A price value in pips with digits - pipsDigits decimals: 0.00015 at 5/4 gives "1.5".
	 */
	public static String valueToPips(int digits, int pipsDigits, double value)
	{
		// The decimals never go negative. With digits 4 and pipsDigits 4 there are 0 decimals, so
		// 0.0015 becomes 15 and prints as "15".
		return formatFixed(value * Math.pow(10, pipsDigits), Math.max(0, digits - pipsDigits), false);
	}

	/**
	 * A price value in pips of this product with the given decimals, "+" before a positive
	 * value when withSign is set.
	 */
	public String valueToPips(int decimals, double value, boolean withSign)
	{
		// Unlike the static form, this looks up the pips digits for this product and leaves the
		// number of decimals to the caller.
		return formatFixed(value * Math.pow(10, ProductMgr.getProductPipsDigits(getProductCode())), decimals, withSign);
	}

	private static String formatFixed(double value, int decimals, boolean withSign)
	{
		// String.format uses the default locale, so the decimal separator may be a comma.
		String text = String.format("%." + decimals + "f", value);
		// Only a positive value gains "+". A negative value already carries "-" from the format,
		// and zero gets no sign.
		return (withSign && value > 0) ? "+" + text : text;
	}

	private static String formatTrimmed(double value, int decimals)
	{
		// BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1. After HALF_UP
		// rounding, trailing zeros are stripped, and toPlainString avoids exponent form: 10.00
		// strips to 1E+1 and prints as "10".
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * The code is fetched once and kept; a null result is fetched again on the next call.
	 */
	public String getProductCode()
	{
		if (productCode == null) {
			productCode = getNativeProductCode();
		}
		return productCode;
	}

	/**
	 * The code after the last backslash, e.g. "GRP\\EURUSD" gives "EURUSD".
	 */
	public String getProductCodeNoGroup()
	{
		return ProductMgr.getProductCode(getProductCode());
	}

	public int getDigits()
	{
		return getNativeDigits();
	}

	public double getTickSize()
	{
		return getNativeTickSize();
	}

	public double getMinLot()
	{
		return getNativeMinLot();
	}

	public double getMaxLot()
	{
		return getNativeMaxLot();
	}

	public double getUnitLot()
	{
		return getNativeUnitLot();
	}

	public double getMaxSLRange()
	{
		return getNativeMaxSLRange();
	}

	public double getCommission()
	{
		return getNativeCommission();
	}

	/**
	 * pipsDigits - digits: -1 when a pip is ten points, so ranges in pips get one decimal.
	 */
	public int getPipsDigitsToDigits()
	{
		// Digits 5 with pips digits 4 give -1. Equal digits give 0, and a pip then equals a point.
		return ProductMgr.getProductPipsDigits(getProductCode()) - getNativeDigits();
	}

	/**
	 * A range in points as pips: 50 points with a pips-to-digits offset of -1 give 5.0.
	 */
	public double toPriceRange(double nativeRange)
	{
		// Math.pow(10, -1) is 0.1, so an offset of -1 divides the range by ten, while an offset of
		// 0 leaves it unchanged.
		return nativeRange * Math.pow(10, getPipsDigitsToDigits());
	}

	/**
	 * One point in pips, the step of the market price range.
	 */
	public double getMinMarketPriceStep()
	{
		// With an offset of -1 the step is 0.1 pips.
		return toPriceRange(1.0);
	}

	/**
	 * A range in pips as text with the decimals a pip allows.
	 */
	public String convertMarketPriceRange(double range)
	{
		// An offset of -1 gives 1 decimal, so 5 shows as "5.0"; an offset of 0 or above gives no
		// decimals.
		return formatFixed(range, Math.max(0, -getPipsDigitsToDigits()), false);
	}

	/**
	 * Text in pips back to whole points: "1.5" with an offset of -1 gives 15.
	 */
	public double convertMarketPriceRange(String range)
	{
		// trim allows surrounding spaces. Text that is not a number makes parseDouble throw
		// NumberFormatException. Math.round makes a whole count of points, so "1.54" at -1 gives
		// 15.4 and then 15.
		return Math.round(Double.parseDouble(range.trim()) / Math.pow(10, getPipsDigitsToDigits()));
	}

	/**
	 * A money value per pip: 10.0 gives "10".
	 */
	public String valuePerPips(double value)
	{
		// Rounds half up to two decimals and strips trailing zeros: 10.005 gives "10.01" and 10.10
		// gives "10.1".
		return formatTrimmed(value, 2);
	}

	/**
	 * Pips one unit of money buys, 1 / getNativePipsValue(): 10 gives "0.1".
	 */
	public String pipsTickValue()
	{
		double pipsValue = getNativePipsValue();
		// A zero pip value shows "---" instead of dividing by zero. A pip value of 3 gives 0.3333
		// after rounding to four decimals.
		return pipsValue == 0 ? "---" : formatTrimmed(1.0 / pipsValue, 4);
	}

	/**
	 * Each day wrapper passes its day number, 0 for Sunday up to 6 for Saturday. The Tick ones
	 * pass false for quote sessions and the Trade ones pass true.
	 */
	public String getTickSundaySession() { return getSession(0, false); }
	public String getTickMondaySession() { return getSession(1, false); }
	public String getTickTuesdaySession() { return getSession(2, false); }
	public String getTickWednesdaySession() { return getSession(3, false); }
	public String getTickThursdaySession() { return getSession(4, false); }
	public String getTickFridaySession() { return getSession(5, false); }
	public String getTickSaturdaySession() { return getSession(6, false); }
	public String getTradeSundaySession() { return getSession(0, true); }
	public String getTradeMondaySession() { return getSession(1, true); }
	public String getTradeTuesdaySession() { return getSession(2, true); }
	public String getTradeWednesdaySession() { return getSession(3, true); }
	public String getTradeThursdaySession() { return getSession(4, true); }
	public String getTradeFridaySession() { return getSession(5, true); }
	public String getTradeSaturdaySession() { return getSession(6, true); }

	/* ***************************** Native methods *****************************/

	/** Sessions of a day (0 Sunday .. 6 Saturday), quote (tick) or trade, "09:00-12:00,13:00-17:00" in GMT. */
	private native String getSession(int day, boolean trade);

	public native String getNativeProductCode();
	public native String getProductDescription();
	public native String getMarginCurrency();
	public native String getBaseCurrency();
	public native String getProfitCurrency();
	public native int getNativeDigits();
	public native double getNativeTickSize();
	public native double getTickValue();
	public native double getNativePips();
	public native double getNativePipsValue();
	public native double getNativeMaxMarketPriceRange();
	public native double getNativeDefMarketPriceRange();
	public native double getNativeMaxSLRange();
	public native double getNativeMinSLRange();
	public native double getNativeMinLot();
	public native double getNativeMaxLot();
	public native double getNativeUnitLot();
	public native int getCommissionMode();
	public native double getNativeCommission();
	public native double getInitMargin();
	public native double getTradeUnit();
	public native double getNativeSpread();
	public native double getNativeSpreadDiff();
	public native int getNativeSwapMode();
	public native int getSwapDay();
	public native double getBuyInterest();
	public native double getSellInterest();
	public native double getNativeTpMin();
	public native double getNativeTpMax();
	public native double getAvailHoldLimit();
	public native double getHoldLimit();
	public native int getCalculation();
	public native boolean isOutOfSession();
	public native boolean isOnHoliday();
	public native boolean isDisabled();
	public native int getNativeActiveTradeRight();
	/** Trailing-stop pip values to suggest; never null. */
	public native String[] getTsPipsList();
}
