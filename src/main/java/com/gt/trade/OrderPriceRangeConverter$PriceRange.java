package com.gt.trade;

import com.gt.util.DoubleConverter;

public class OrderPriceRangeConverter$PriceRange {
	public boolean above;

	public boolean bounded;
	public double reference;
	
	public OrderPriceRangeConverter$PriceRange() {
		super();
		this.above = false;
		this.bounded = false;
		this.reference = 0.0;
	}
	
	public void setRange(double reference, boolean above, boolean bounded) {
		this.reference = reference;
		this.above = above;
		this.bounded = bounded;
	}
	
	/**
	 * The difference is rounded to digits before testing. With above set, the price passes when it
	 * is below reference; otherwise it passes when it is above. An unbounded range also accepts
	 * equality.
	 */
	public boolean isWithinRange(double price, int digits) {
		double d = DoubleConverter.toPrecisionValue(digits, this.reference - price);
		return(((!this.bounded&&DoubleConverter.isZero(d))||(this.above?DoubleConverter.isPositive(d):DoubleConverter.isPositive(-d))));

	}
}
