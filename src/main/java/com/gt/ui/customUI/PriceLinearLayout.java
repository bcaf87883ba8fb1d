/*
 * One depth row with an ask side and a bid side. init inflates price_row into itself, caches its
 * child views, colours both volume bars, gives them different direction values and hides the wall
 * arrows. OtherPricesLinearLayout then drives the row through setPriceTexts, setVolumeBars and
 * setTextColors. The setters only swap the cached TextView references; the views in the layout
 * stay as they are.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.R;

public class PriceLinearLayout extends LinearLayout {
	private ProgressRelativeLayout askVolumeBar;
	private ProgressRelativeLayout bidVolumeBar;
	private TextView askPrice;
	private TextView bidPrice;
	private TextView askVolume;
	private TextView bidVolume;
	private TextView askChange;
	private TextView bidChange;
	private View askArrow;
	private View bidArrow;

	public PriceLinearLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.price_row, this);
		askVolumeBar = (ProgressRelativeLayout) findViewById(R.id.ask_volume_bar);
		bidVolumeBar = (ProgressRelativeLayout) findViewById(R.id.bid_volume_bar);
		askPrice = (TextView) findViewById(R.id.ask_price);
		bidPrice = (TextView) findViewById(R.id.bid_price);
		askVolume = (TextView) findViewById(R.id.ask_volume);
		bidVolume = (TextView) findViewById(R.id.bid_volume);
		askArrow = findViewById(R.id.ask_arrow);
		bidArrow = findViewById(R.id.bid_arrow);
		askChange = (TextView) findViewById(R.id.ask_change);
		bidChange = (TextView) findViewById(R.id.bid_change);

		askVolumeBar.setColor(context.getResources().getColor(R.color.depth_volume_bar));
		bidVolumeBar.setColor(context.getResources().getColor(R.color.depth_volume_bar));
		// The ask and bid bars get different direction values.
		askVolumeBar.setDirection(1);
		bidVolumeBar.setDirection(0);

		askChange.setTextColor(context.getResources().getColor(R.color.price_wall_highlight));
		bidChange.setTextColor(context.getResources().getColor(R.color.price_wall_highlight));
		// Arrows stay hidden until setPriceTexts gets wall volumes
		askArrow.setVisibility(View.INVISIBLE);
		bidArrow.setVisibility(View.INVISIBLE);
	}
	
	public void setTextColors(int askPriceColor, int askVolumeColor, int bidPriceColor, int bidVolumeColor) {
		askPrice.setTextColor(askPriceColor);
		bidPrice.setTextColor(bidPriceColor);
		askVolume.setTextColor(askVolumeColor);
		bidVolume.setTextColor(bidVolumeColor);
	}
	
	/**
	 * TextView.setTextSize(float) takes sp units; the wall labels keep their size.
	 */
	public void setTextFont(float fontSize) {
		askPrice.setTextSize(fontSize);
		bidPrice.setTextSize(fontSize);
		askVolume.setTextSize(fontSize);
		bidVolume.setTextSize(fontSize);
	}

	public void setPriceTexts(String askPrice, String bidPrice, String askVolume, String bidVolume, String wAskVolume, String wBidVolume) {
		this.askPrice.setText(askPrice);
		this.bidPrice.setText(bidPrice);
		this.askVolume.setText(askVolume);
		this.bidVolume.setText(bidVolume);
		// The space sits on the ask label's left and the bid label's right. A null label clears
		// the text and hides the arrow; INVISIBLE still takes up its space, so the row does not
		// shift.
		this.askChange.setText(wAskVolume == null ? "" : " " + wAskVolume);
		this.bidChange.setText(wBidVolume == null ? "" : wBidVolume + " ");
		this.askArrow.setVisibility(wAskVolume == null ? View.INVISIBLE : View.VISIBLE);
		this.bidArrow.setVisibility(wBidVolume == null ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Percentages as computed by the caller, 25 meaning a quarter of the side's largest volume.
	 */
	public void setVolumeBars(float askPercentage, float bidPercentage, int askColor, int bidColor) {
		// Simply update the color before changing percentages
		this.askVolumeBar.setColor(askColor);
		this.bidVolumeBar.setColor(bidColor);
		this.askVolumeBar.setCurrentCount(askPercentage);
		this.bidVolumeBar.setCurrentCount(bidPercentage);
	}
	
	public TextView getAskPrice() {
		return askPrice;
	}

	/**
	 * Later updates write to the given view instead of the inflated one.
	 */
	public void setAskPrice(TextView askPrice) {
		this.askPrice = askPrice;
	}

	public TextView getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(TextView bidPrice) {
		this.bidPrice = bidPrice;
	}

	public TextView getAskVolume() {
		return askVolume;
	}

	public void setAskVolume(TextView askVolume) {
		this.askVolume = askVolume;
	}

	public TextView getBidVolume() {
		return bidVolume;
	}

	public void setBidVolume(TextView bidVolume) {
		this.bidVolume = bidVolume;
	}
	
}
