/*
 * Vertical layout holding a BestPriceLinearLayout above an OtherPricesLinearLayout, both created
 * in init and exposed through getters. setPrices splits one TierPrices: the index 0 entries of the
 * price, volume and wall volume arrays go to the best price row, and the whole TierPrices goes to
 * the depth rows, which pick out the further tiers themselves.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.gt.trade.ProductPrecision;
import com.gt.ui.symbols.QuoteListDataAdapter;

/**
 * A product's prices: the best prices (tier 0) above the depth rows (tiers 1 and up).
 */
public class PricesContainerLinearLayout extends LinearLayout {
	private BestPriceLinearLayout bestPriceContainer;
	private OtherPricesLinearLayout otherPricesContainer;

	public PricesContainerLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public PricesContainerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Both children are built in code, so every constructor must call init before the getters
		// or setPrices are used.
		bestPriceContainer = new BestPriceLinearLayout(context);
		otherPricesContainer = new OtherPricesLinearLayout(context);
		otherPricesContainer.setOrientation(VERTICAL);
		addView(bestPriceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(otherPricesContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public BestPriceLinearLayout getBestPriceContainer() {
		return bestPriceContainer;
	}

	public OtherPricesLinearLayout getOtherPricesContainer() {
		return otherPricesContainer;
	}

	/**
	 * Tier 0 goes to the best prices, with its own-order volumes as their change values; the depth
	 * rows take the rest. The depth row count must be set first.
	 */
	public void setPrices(QuoteListDataAdapter.TierPrices prices, int askDirection, int bidDirection, ProductPrecision precision, int digits, String spread) {
		// This reads index 0 of each array, so prices must hold at least one tier.
		bestPriceContainer.setPrices(prices.askPrices[0], prices.bidPrices[0], prices.askVolumes[0], prices.bidVolumes[0],
				prices.askWallVolumes[0], prices.bidWallVolumes[0], askDirection, bidDirection, precision, digits, spread);
		otherPricesContainer.updatePrices(prices, askDirection, bidDirection, precision);
	}
}
