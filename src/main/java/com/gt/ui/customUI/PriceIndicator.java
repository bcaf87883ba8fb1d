/*
 * A TextView showing a price formatted by ProductPrecision, or by StringFormatter when none is
 * given, then styled by PriceSpannable, with an optional prefix and suffix. updateText also picks
 * a background and a prefix colour from the state: -1 for down, 1 for up, anything else neutral.
 * updatePlainText builds with state 0 and leaves the background alone. The last value goes into
 * price for getPrice.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gt.R;
import com.gt.trade.ProductPrecision;
import com.gt.ui.PriceSpannable;
import com.gt.util.StringFormatter;

public class PriceIndicator extends TextView {
	private double price;
	private String prefix = null;
	private String subfix = null;
	/**
	 * Passed to PriceSpannable.build; 2 by default.
	 */
	private int digits;
	private boolean changeBackground;
	private int positiveColor;
	private int negativeColor;
	private int neutralColor;
	private ForegroundColorSpan positiveSpan;
	private ForegroundColorSpan negativeSpan;
	private ForegroundColorSpan neutralSpan;
	private PriceSpannable spannable;

	public PriceIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PriceIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriceIndicator(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		spannable = new PriceSpannable(context);
		digits = 2;
		changeBackground = true;
		positiveColor = context.getResources().getColor(R.color.price_indicator_up_bg);
		negativeColor = context.getResources().getColor(R.color.price_indicator_down_bg);
		neutralColor = context.getResources().getColor(R.color.price_indicator_neutral_bg);
		positiveSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.price_indicator_up_text));
		negativeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.price_indicator_down_text));
		neutralSpan = new ForegroundColorSpan(
				context.getResources().getColor(R.color.price_indicator_neutral_text));
	}

	public void setDigits(int value) {
		digits = value;
	}

	public int getDigits() {
		return digits;
	}

	public void setPrefix(String value) {
		prefix = value;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setSubfix(String value) {
		subfix = value;
	}

	public String getSubfix() {
		return subfix;
	}
	
	public void setBackgroundChangeable(boolean backgroundChanges) {
		this.changeBackground = backgroundChanges;
	}

	/**
	 * With background changes off, the colour stays 0, so the background is cleared to transparent
	 * and the prefix gets no colour span.
	 */
	public void updateText(ProductPrecision pp,double value, int state) {
		price = value;
		int backgroundColor = 0;
		ForegroundColorSpan foregroundSpan = null;

		if (changeBackground == true) {
			switch (state) {
				case -1 :
					backgroundColor = negativeColor;
					foregroundSpan = negativeSpan;
					break;
				case 1 :
					backgroundColor = positiveColor;
					foregroundSpan = positiveSpan;
					break;
				default :
					backgroundColor = neutralColor;
					foregroundSpan = neutralSpan;
					break;
			}
		}

		String priceValue = pp!=null?pp.format(value):StringFormatter.formatNumber(value);
		SpannableStringBuilder sb = spannable.build(digits, priceValue, state);

		if (prefix != null) {
			// Inserting at 0 shifts the spans from build to the right, so the colour span covers
			// only the prefix range.
			sb.insert(0, prefix);
			if (foregroundSpan != null) {
				sb.setSpan(foregroundSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		if (subfix != null) {
			sb.append(subfix);
		}

		setText(sb);
		setBackgroundColor(backgroundColor);
	}
	
	/**
	 * Passes state 0 to build and changes neither the background nor the prefix colour.
	 */
	public void updatePlainText(ProductPrecision pp, double value) {
		price = value;

		String priceValue =pp!=null?pp.format(value):StringFormatter.formatNumber(value);
		SpannableStringBuilder sb = spannable.build(digits, priceValue, 0);

		if (prefix != null) sb.insert(0, prefix);
		if (subfix != null) sb.append(subfix);

		setText(sb);
	}

	public double getPrice() {
		return price;
	}
}
