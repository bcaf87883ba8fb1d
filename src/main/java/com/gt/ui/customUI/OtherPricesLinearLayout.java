/*
 * Shows depth rows, one PriceLinearLayout for each price level after the first. setLayoutCount
 * builds layoutCount - 1 rows once, replacing the placeholder inflated from other_prices_empty.
 * updatePrices fills row i from index i + 1 of the TierPrices arrays: texts, wall-volume labels,
 * bar percentages and colours. It then shows the first max(levelCount - 1, minVisible) rows and
 * hides the rest. updatePrices reads the row list, which only setLayoutCount creates, so
 * setLayoutCount has to run first.
 */
package com.gt.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.R;
import com.gt.trade.ProductPrecision;
import com.gt.ui.symbols.QuoteListDataAdapter;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;

public class OtherPricesLinearLayout extends LinearLayout {	
	/**
	 * Raw list of PriceLinearLayout rows; null until setLayoutCount.
	 */
	private ArrayList priceLayouts;
	private int layoutCount = 0;
	/**
	 * Rows kept visible even when fewer levels are present.
	 */
	private int minVisible = 10;
	/**
	 * Shown in place of the price and volume of an empty level.
	 */
	private String separator = " ";

	public OtherPricesLinearLayout(Context context) {
		super(context);
		inflateLayout(context);
	}

	public OtherPricesLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	@SuppressLint("NewApi")
	public OtherPricesLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.other_prices_empty, this);
	}
	
	/**
	 * Rows are only built on the first call; later calls change layoutCount, which bounds the loop
	 * in updatePrices, but keep the first list. Example: a count of 5 gives 4 rows for levels 1 to
	 * 4.
	 */
	public void setLayoutCount(int layoutCount) {
		this.layoutCount = layoutCount;
		if(this.priceLayouts == null) {
			this.priceLayouts = new ArrayList();
			this.removeAllViews();
			for(int i = 0; i < this.layoutCount - 1; i++) {
				PriceLinearLayout layout = new PriceLinearLayout(getContext());
				priceLayouts.add(layout);
				this.addView(layout, i);
			}
		}
	}
	
	/**
	 * 1 maps to the up colour, -1 to the down colour, anything else to white.
	 */
	public int getChangeColor(int change) {
		switch(change) {
		case 1 :
			return getResources().getColor(R.color.depth_price_up);
		case -1 :
			return getResources().getColor(R.color.depth_price_down);
		default :
			return android.graphics.Color.WHITE;
		}
	}

	public void updatePrices(QuoteListDataAdapter.TierPrices prices, int askChange, int bidChange, ProductPrecision pp) {
		String askPrice;
		String bidPrice;
		String askVolume;
		String bidVolume;
		String wAskVolume; 
		String wBidVolume;
		int askBarColor;
		int bidBarColor;
		int askPriceColor;
		int bidPriceColor;
		int askVolumeColor;
		int bidVolumeColor;
		
	    for(int i = 0; i < this.layoutCount - 1; i++) {
	    	// A level counts as empty when either its volume or its price is zero.
	    	if(DoubleConverter.isZero(prices.askVolumes[i+1]) || DoubleConverter.isZero(prices.askPrices[i+1])) {
	    		askPrice = separator;
	    		askVolume = separator;
				} else {
					askPrice = pp.format(prices.askPrices[i+1]);
					askVolume = StringFormatter.formatNumber(prices.askVolumes[i+1]);
				} if(DoubleConverter.isZero(prices.bidVolumes[i+1]) || DoubleConverter.isZero(prices.bidPrices[i+1])) {
					bidPrice = separator;
					bidVolume = separator;
				} else {
					
					bidPrice = pp.format(prices.bidPrices[i+1]);
					bidVolume = StringFormatter.formatNumber(prices.bidVolumes[i+1]);
				} if(DoubleConverter.isZero(prices.askWallVolumes[i+1])) {
					wAskVolume = null;
				} else if(DoubleConverter.isGreaterAtPrecision(prices.askWallVolumes[i+1], 10, 2)) {
					wAskVolume = StringFormatter.formatNumber(prices.askWallVolumes[i+1]).split("\\.")[0] + "..";
				} else {
					wAskVolume = StringFormatter.formatNumber(prices.askWallVolumes[i+1]);
				} if(DoubleConverter.isZero(prices.bidWallVolumes[i+1])) {
					wBidVolume = null;
				} else if(DoubleConverter.isGreaterAtPrecision(prices.bidWallVolumes[i+1], 10, 2)) {
					wBidVolume = StringFormatter.formatNumber(prices.bidWallVolumes[i+1]).split("\\.")[0] + "..";
				} else {
					wBidVolume = StringFormatter.formatNumber(prices.bidWallVolumes[i+1]);
				} if(prices.askInsideSpread[i+1]) {
					askBarColor = getResources().getColor(R.color.depth_bar_inside_spread);
				} else {
					askBarColor = getResources().getColor(R.color.price_change_neutral);
				} if(prices.bidInsideSpread[i+1]) {
					bidBarColor = getResources().getColor(R.color.depth_bar_inside_spread);
				} else {
					bidBarColor = getResources().getColor(R.color.price_change_neutral);
				} if(prices.askInsideSpread[i+1]) {
					askPriceColor = android.graphics.Color.WHITE;
				} else {
					askPriceColor = getChangeColor(askChange);
				} if(prices.bidInsideSpread[i+1]) {
					bidPriceColor = android.graphics.Color.WHITE;
				} else {
					bidPriceColor = getChangeColor(bidChange);
				} if(prices.askInsideSpread[i+1]) {
					askVolumeColor = android.graphics.Color.WHITE;
				} else {
					askVolumeColor = getResources().getColor(R.color.depth_volume_text);
				} if(prices.bidInsideSpread[i+1]) {
					bidVolumeColor = android.graphics.Color.WHITE;
				} else {
					bidVolumeColor = getResources().getColor(R.color.depth_volume_text);
				} if(!DoubleConverter.isZero(prices.askWallVolumes[i+1])) {
					// Wall orders highlight both price and volume
					askPriceColor = getResources().getColor(R.color.price_wall_highlight);
					askVolumeColor = getResources().getColor(R.color.price_wall_highlight);
				} if(!DoubleConverter.isZero(prices.bidWallVolumes[i+1])) {
					bidPriceColor = getResources().getColor(R.color.price_wall_highlight);
					bidVolumeColor = getResources().getColor(R.color.price_wall_highlight);
				}
				
				PriceLinearLayout layout = (PriceLinearLayout) priceLayouts.get(i);
				layout.setPriceTexts(askPrice, bidPrice, askVolume, bidVolume, wAskVolume, wBidVolume);
				// Bar length is a percentage of the side's largest volume: 30 of 120 gives 25.
				layout.setVolumeBars((prices.askVolumes[i+1] / prices.maxAskVolume) * 100, (prices.bidVolumes[i+1] / prices.maxBidVolume) * 100, askBarColor, bidBarColor);
				layout.setTextColors(askPriceColor, askVolumeColor, bidPriceColor, bidVolumeColor);
		}
		// Example: levelCount 4 gives max(3, 10) = 10 visible rows; levelCount 15 gives 14.
		int minLevel = Math.max(prices.levelCount-1, minVisible);
		for(int i = 0; i < priceLayouts.size(); i++) {
			if(i < minLevel) {
				// Only rows that are GONE are switched, so rows already visible get no extra call.
				if(((PriceLinearLayout)priceLayouts.get(i)).getVisibility() == View.GONE)
					((PriceLinearLayout)priceLayouts.get(i)).setVisibility(View.VISIBLE);
			} else {
				((PriceLinearLayout)priceLayouts.get(i)).setVisibility(View.GONE);
			}
		}
	}
		
	/**
	 * Returns a new array of the current rows, or null before setLayoutCount.
	 */
	public PriceLinearLayout[] getPriceArr() {
		if(priceLayouts != null) {
			return (PriceLinearLayout[]) priceLayouts.toArray(new PriceLinearLayout[0]);
		}
		else return null;
	}
}
