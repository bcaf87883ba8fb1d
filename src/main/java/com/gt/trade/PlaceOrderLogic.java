/*
 * Holds the state that an order check reads. setProduct, setCloseOrder and setVolume fill the
 * fields before checkOrder runs. Subclasses supply the markup rule and the per-mode order rule,
 * and may also override the wager rule.
 */
package com.gt.trade;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Product;

/**
 * Checks an order before it is sent. checkOrder returns 0 when it may go, 8 when the position
 * it closes already has a pending close order, and otherwise the code of the mode's
 * validateOrder.
 */
public abstract class PlaceOrderLogic {

	protected Product product;
	/**
	 * Each logic owns its own converter, made together with the object.
	 */
	protected OrderPriceRangeConverter priceRangeConverter = new OrderPriceRangeConverter();
	protected boolean closePosition;
	/** The lot of the position a close order closes. */
	protected double positionLot;

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setCloseOrder(boolean closeOrder) {
		this.closePosition = closeOrder;
	}

	/** For a close order, the lot of the position being closed. */
	public void setVolume(double volume) {
		this.positionLot = volume;
	}

	public int checkOrder(GTServerMessage.PlaceOrderMsg msg, double ask, double bid) {
		// Only a close order is looked up by msg.targetoid, so an open order never gets 8,
		// whatever its target field holds.
		if (closePosition && UserMgr.getInstance().hasPendingCloseOrder(msg.targetoid))
			return 8;
		return validateOrder(msg, ask, bid);
	}

	/** Cash orders carry no wager, so every wager passes here. */
	public boolean isWagerValid(double wager, int orderType, boolean offsetsPortfolio) {
		return true;
	}

	public abstract boolean isMarkupValid(double markup, int nativeDigits, boolean nativeFlag);

	public abstract int validateOrder(GTServerMessage.PlaceOrderMsg msg, double ask, double bid);
}
