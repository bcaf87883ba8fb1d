package com.gt.mode.cash;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.PlaceOrderLogic;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;

/**
 * Validates a cash-mode order. It returns 0 when every check passes, and otherwise the code of the
 * first check that fails. The checks run in a fixed order: prices, ticks, quantity, range, then
 * balance.
 */
public class CashPlaceOrderLogic extends PlaceOrderLogic {

	@Override
	public boolean isMarkupValid(double markup, int nativeDigits, boolean nativeFlag) {
		return true;
	}

	@Override
	public int validateOrder(final GTServerMessage.PlaceOrderMsg msg, double currentask, double currentbid) {
		int tradedirection = msg.tradeDirection;
		// Native digit count of the product. Range lookups use it, and the tick check uses it to
		// scale prices to whole units. The ranges read below are only current because updatePriceRange
		// runs before them.
		int precision = this.product.getNativeDigits();
		
		///////////////// If order type is not market, at least one of the price fields has to have a value. If both are zero then an error is returned.
		priceRangeConverter.updatePriceRange(product, currentask, currentbid, tradedirection, msg.orderType);
		if (0 != msg.orderType && DoubleConverter.isZero(msg.limitprice) && DoubleConverter.isZero(msg.triggerprice)) {
			return 10;
		}
			
		/*----check the price keying rules-----*/
		// Stop Limit order.
		if (3 == msg.orderType) {
			if (DoubleConverter.isZero(msg.limitprice) || DoubleConverter.isZero(msg.triggerprice)) 
				return 10; // Invalid price value
		}
		
		// a market order needs a current quote: the bid for a sell, the ask otherwise
		if(0 == msg.orderType) {
			if (DoubleConverter.isZero(msg.tradeDirection != 1 ? currentask : currentbid))
				return 15;
		}			
		
		/*----------limit order price keying rule checking------------*/
		// the limit price is only valid when it is not 0 and not negative.
		if (DoubleConverter.isNegative(msg.limitprice)) {
			// A negative limit price returns the same per-direction code as an outer-range price.
			// Any other direction falls through to the next checks.
			if(0==msg.tradeDirection)
				return 1;

			else if(1==msg.tradeDirection)
				return 2;
		} 
		else if (DoubleConverter.isPositive(msg.limitprice)) {
			// nativedigit is the precision, the limitprice is in native digit
			final OrderPriceRangeConverter.PriceRange outbond = priceRangeConverter.lowerStopRange;
			final OrderPriceRangeConverter.PriceRange inbond = priceRangeConverter.upperStopRange;
			
			// The outer range is tested first, so a price inside both ranges gets the direction
			// code and not 10.
			boolean isOutposition = outbond.isWithinRange(msg.limitprice, precision);
			boolean isInposition = inbond.isWithinRange(msg.limitprice, precision);

			if (0 == msg.tradeDirection) {
				if (isOutposition)
					return 1;
				else if(isInposition)
					return 10; // Invalid price value
			} 
			else if (1 == msg.tradeDirection) {
				if (isOutposition)
					return 2;
				else if(isInposition)
					return 10; // Invalid price value
			}
		}

		// check stop price keying rule, the price is only valid when it is not 0 and not negative.
		if (DoubleConverter.isNegative(msg.triggerprice)) {
			if(0==msg.tradeDirection)
				return 3;

			else if(1==msg.tradeDirection)
				return 4;
		}		
		else if(DoubleConverter.isPositive(msg.triggerprice)) {
			final OrderPriceRangeConverter.PriceRange stopOutbond = priceRangeConverter.upperLimitRange;
			final OrderPriceRangeConverter.PriceRange stopInbond = priceRangeConverter.lowerLimitRange;
			boolean validstopOutper = stopOutbond.isWithinRange(msg.triggerprice, precision);
			boolean validstopInper = stopInbond.isWithinRange(msg.triggerprice, precision);
			
			if(0==msg.tradeDirection) {
				if (validstopOutper)
					return 3;
				else if(validstopInper)
					return 10;
			}
			else if(1==msg.tradeDirection) {
				if (validstopOutper)
					return 4;
				else if(validstopInper)
					return 10;
			}
		}
		
		//checking the ticksize
		long mustbezero = Math.round(product.getTickSize() * Math.pow(10, precision));
		// Prices are scaled to integer units of 10^-precision before the modulo. With tick 0.05
		// and precision 2, mustbezero is 5, so a limit of 12.34 gives 1234 % 5 = 4 and returns 18.
		// A tick that rounds to 0 skips this check.
		if(mustbezero != 0) {
			if(DoubleConverter.isPositive(msg.limitprice)) { 
				long remaining = Math.round(msg.limitprice*Math.pow(10,precision)) % mustbezero;
				if(remaining != 0)/*Invalid price*/
					return 18;
			}
			
			if(DoubleConverter.isPositive(msg.triggerprice)) { 
				long remaining = Math.round(msg.triggerprice*Math.pow(10,precision)) % mustbezero;
				if(remaining != 0)/*Invalid price*/
					return 18;
			}
		}		
		
		/*---------quantity checking---------*/
		double minlotsize = product.getMinLot(); 
		double maxlotsize = product.getMaxLot();
		// Volumes are scaled to hundredths, and the 0.0005 keeps intValue truncation from losing a
		// unit. For example, 1.15 * 100 is 114.999..., which becomes 115. With a unit lot of 0.1
		// (scaled to 10), 115 % 10 = 5, so it is not a multiple.
		Double nativeVolume           = msg.volume * 100.0 + 0.0005;
		Double nativeUnitLot          = product.getNativeUnitLot() * 100.0 + 0.0005;
		
		if (! DoubleConverter.isPositive(msg.volume))
			return closePosition ? 6 : 5;
		
		// Modify orders skip the lot-size, lot-unit and position checks.
		if(false == msg.isModifyOrder()) {
			// When closing, a volume below the minimum lot passes only if it is not below
			// positionLot at two decimals.
			if(DoubleConverter.isLessAtPrecision(msg.volume, minlotsize,2))/*Quantity cannot be smaller than minimum lot size*/
				if (!closePosition) {
					return 19;
				} else if (DoubleConverter.isLessAtPrecision(msg.volume, positionLot,2)) {
					return 6;
				}
			
			if (DoubleConverter.isGreaterAtPrecision(msg.volume, maxlotsize,2))
				if (!closePosition) {
					return 20;
				} else if (DoubleConverter.isLessAtPrecision(msg.volume, positionLot,2)) {
					return 6;
				}
			
			// Closing exactly the whole position is exempt from the unit-lot multiple rule.
			if(nativeVolume.intValue() % nativeUnitLot.intValue() != 0)/*Quantity has to be in a multiple of lot unit*/
 				if (closePosition) {
					if (!DoubleConverter.isEqualAtPrecision(positionLot, msg.volume,2))
						return 5;
				} else {
					return 5;
				}
			
			if (closePosition) {
				double qty = msg.volume;
				double closingQty = UserMgr.getInstance().getPositionCloseLot(msg.targetoid);
				if (DoubleConverter.isGreaterAtPrecision(qty, positionLot,2))
					return 7;	/*Close amount is greater than position*/
				// closingQty is the amount already being closed on the target. The new close plus
				// that amount must not exceed the position.
				if (DoubleConverter.isGreaterAtPrecision(qty + closingQty, positionLot,2))
					return 16; /*Close amount plus lots already being closed is greater than position*/
			}
		}
		
		/* check if the price range is valid.*/
		if(closePosition) {//for close positions the range must not be negative
			// All three branches apply the same bound: range must lie between 0 and the product's
			// native max market price range, both inclusive.
			if(DoubleConverter.isNegative(msg.range) || msg.range > product.getNativeMaxMarketPriceRange())
				return 12;
		}
		else if(0==msg.orderType) {
			if(DoubleConverter.isNegative(msg.range) || msg.range > product.getNativeMaxMarketPriceRange())
				return 12;
		}
		else {
			if(DoubleConverter.isNegative(msg.range) || msg.range > product.getNativeMaxMarketPriceRange())
				return 12;	
		}

		/*--------available balance checking--------*/
		double marginRequired = 0.0;
		double commission = 0.0;
		boolean commissionFree = false;
		// Only an opening order carries margin (init margin times volume). The flag below only
		// decides whether commission is added.
		int mode = this.product.getCommissionMode();
		if ( closePosition) {
			commissionFree = (mode == 1);
		} else {
			commissionFree = (mode == 2);
			marginRequired = this.product.getInitMargin() * msg.volume;
		}
		// in the matching commission mode no commission is charged
		if (!commissionFree) {
			commission = this.product.getCommission() * msg.volume;
			// Snaps a commission that is zero within tolerance to exactly 0.0.
			if (DoubleConverter.isZero(commission)) {
				commission = 0.0;;
			}
		}
		double availableBalance = UserMgr.getInstance().getNativeAvailMargin();
		// Only new opening orders are held to the balance. For example, margin 100 x 2 lots = 200
		// plus commission 3 x 2 = 6 needs 206, so a balance of 205 returns 17.
		if (DoubleConverter.isLessAtPrecision(availableBalance, marginRequired + commission, 2) && !msg.isModifyOrder && !closePosition)
			return 17;

		return 0;
	}

}
