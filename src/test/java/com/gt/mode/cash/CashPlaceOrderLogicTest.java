/*
 * Checks CashPlaceOrderLogic.checkOrder against a stub product with fixed digits, tick, stop range
 * and lot limits. Each case builds a fresh logic and message through check and expects one status
 * code.
 */
package com.gt.mode.cash;

import static org.junit.Assert.assertEquals;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashPlaceOrderLogicTest {

	/** 2 digits, tick 0.05, stops within 500 pips of 0.01 (5.00), lots 1 to 10 in steps of 1. */
	static class TestProduct extends Product {
		public int getNativeDigits() { return 2; }
		public double getNativeTickSize() { return 0.05; }
		public double getNativePips() { return 0.01; }
		public double getNativeMaxSLRange() { return 500; }
		public double getNativeMinLot() { return 1; }
		public double getNativeMaxLot() { return 10; }
		public double getNativeUnitLot() { return 1; }
		public double getNativeMaxMarketPriceRange() { return 50; }
	}

	/**
	 * Every case is a buy (direction 0) opening order checked against the prices 100.00 and 99.90.
	 * A price that a case does not use is passed as 0.
	 */
	private static int check(int orderType, double limit, double trigger, double volume) {
		CashPlaceOrderLogic logic = new CashPlaceOrderLogic();
		logic.setProduct(new TestProduct());
		logic.setCloseOrder(false);
		GTServerMessage.PlaceOrderMsg msg = new GTServerMessage.PlaceOrderMsg();
		msg.tradeDirection = 0;
		msg.orderType = orderType;
		msg.limitprice = limit;
		msg.triggerprice = trigger;
		msg.volume = volume;
		return logic.checkOrder(msg, 100.00, 99.90);
	}

	@Test
	public void buyOrderPricesAndLotsAreCheckedAgainstTheProduct() {
		assertEquals("pending order without a price", 10, check(1, 0, 0, 1));
		// 94.00 lies 6.00 under 100.00, past the 500 × 0.01 = 5.00 range that TestProduct allows.
		assertEquals("limit more than 5.00 below the ask", 1, check(1, 94.00, 0, 1));
		// 99.50 is under 100.00, so a buy stop there is on the wrong side.
		assertEquals("buy stop not above the ask", 10, check(2, 0, 99.50, 1));
		assertEquals("buy stop more than 5.00 above the ask", 3, check(2, 0, 105.50, 1));
		// 99.02 / 0.05 = 1980.4, which is not a whole number of ticks. The lot cases use 99.00
		// (1980 ticks), so only the lot is at fault in them.
		assertEquals("limit off the 0.05 tick", 18, check(1, 99.02, 0, 1));
		assertEquals("lot below the minimum", 19, check(1, 99.00, 0, 0.5));
		assertEquals("lot above the maximum", 20, check(1, 99.00, 0, 11));
		// 1.5 lies inside 1 to 10 but is not a whole multiple of the unit lot 1.
		assertEquals("lot not a multiple of the unit", 5, check(1, 99.00, 0, 1.5));
	}
}
