/*
 * Derives price bounds for stop and limit prices from the current quote. updatePriceRange takes
 * the ask for direction 0 and the bid otherwise, falls back to the last price when that quote is
 * zero, rounds it to the product's digits, and sets four PriceRange bounds around it. A price is
 * then tested against a bound with PriceRange.isWithinRange.
 */
package com.gt.trade;

import com.gt.clientcore.types.Product;
import com.gt.util.DoubleConverter;

public class OrderPriceRangeConverter {
	
	public double basePrice;
	public double nextPrice;
	public double minStopDistance;
	public double maxStopDistance;
	public double minLimitDistance;
	public double maxLimitDistance;
	public double tickDistance;
	public PriceRange lowerStopRange;
	public PriceRange lowerLimitRange;
	public PriceRange upperStopRange;
	public PriceRange upperLimitRange;
	
	public OrderPriceRangeConverter() {
		basePrice = 0.0;
		nextPrice = 0.0;
		minStopDistance = 0.0;
		maxStopDistance = 0.0;
		minLimitDistance = 0.0;
		maxLimitDistance = 0.0;
		tickDistance = 0.0;
		lowerStopRange = new PriceRange();
		lowerLimitRange = new PriceRange();
		upperStopRange = new PriceRange();
		upperLimitRange = new PriceRange();
	}
	
	public void updatePriceRange(final Product product, double priceAsk, double priceBid, int tradeDirection, int tradeType) {
		double multiplier = product.getNativePips();
		int digits = product.getNativeDigits();
		// The range is multiplied by getNativePips, e.g. 0.0001 × 500 = 0.05 on each side of the
		// base price.
		double maxSLRange = multiplier * product.getNativeMaxSLRange();
		double ticksize = product.getNativeTickSize();
		
		if (tradeDirection == 0) {
			// no quote yet: fall back to the last price
			if (DoubleConverter.isZero(priceAsk)) {
				priceAsk = ProductMgr.getPriceLastPrice(product.getProductCode());
			}
			
			basePrice = DoubleConverter.toPrecisionValue(digits, priceAsk);
			nextPrice = basePrice + ticksize;

			lowerStopRange.setRange(basePrice - maxSLRange, true, true);
			upperStopRange.setRange(basePrice + maxSLRange, false, true);
			
			// For direction 0, limits run from one tick above the base to the base plus the range,
			// and stops span the range on both sides.
			lowerLimitRange.setRange(basePrice+ticksize, true, true);
			upperLimitRange.setRange(basePrice + maxSLRange, false, true);
		} else {	
			if (DoubleConverter.isZero(priceBid)) {
				priceBid = ProductMgr.getPriceLastPrice(product.getProductCode());
			}
			
			basePrice = DoubleConverter.toPrecisionValue(digits, priceBid);
			nextPrice = basePrice - ticksize;

			lowerStopRange.setRange(basePrice - maxSLRange, true, true);
			upperStopRange.setRange(basePrice + maxSLRange, false, true);
			
			// Mirror case: limits run from the base minus the range up to one tick below the base.
			lowerLimitRange.setRange(basePrice - maxSLRange, true, true);
			upperLimitRange.setRange(basePrice-ticksize, false, true);
		}
	}

	public static class PriceRange {
		public boolean above;

		public boolean bounded;
		public double reference;
	
		public PriceRange() {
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
		 * Rounds reference − price to digits. With above true the price passes when that
		 * difference is positive (price below reference); otherwise it passes when the difference
		 * is negative. An unbounded range also accepts a price equal to the reference, and every
		 * range set in updatePriceRange is bounded.
		 */
		public boolean isWithinRange(double price, int digits) {
			double d = DoubleConverter.toPrecisionValue(digits, this.reference - price);
			return(((!this.bounded&&DoubleConverter.isZero(d))||(this.above?DoubleConverter.isPositive(d):DoubleConverter.isPositive(-d))));

		}
	}
}
