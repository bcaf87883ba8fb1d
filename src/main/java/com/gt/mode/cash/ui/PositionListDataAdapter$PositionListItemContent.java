package com.gt.mode.cash.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.gt.ui.UiSpannableStringBuilder;
import com.gt.ui.customUI.PriceButton;

/**
 * Holder for one position row, stored in the row view's tag. getView fills the order fields so
 * click handlers can read them from the view.
 */
public class PositionListDataAdapter$PositionListItemContent
{
	public String orderId;
	public int tradeDirection;
	public double lot;
	public String productCode;
	public boolean hasPendingClose;
	public UiSpannableStringBuilder openPriceBuilder;
	public TextView productNameView;
	public TextView profitView;
	public TextView lotView;
	public TextView openPriceView;
	public TextView orderNoView;
	public PriceButton priceButton;
	public ImageView stopIcon;
}
