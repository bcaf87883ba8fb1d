/*
 * A Button that shrinks its text to fit its width. autoScale measures the text at the base size.
 * If the text is too wide, it searches for a smaller size, then condenses the horizontal scale in
 * 0.05 steps down to 0.5; if the text fits, it restores the base size and scale. autoScaleDone
 * stops repeat work: setText and onSizeChanged clear it, and onMeasure retries. The prefix, suffix
 * and spannable are only stored.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.gt.R;
import com.gt.ui.PriceSpannable;

public class PriceButton extends Button {
	private String prefix = null;
	private String subfix = null;
	private PriceSpannable spannable;
	/**
	 * Captured in init from the starting text size and restored whenever the text fits again;
	 * autoScale's own setTextSize calls do not change it.
	 */
	private float baseTextSize;
	private float baseTextScaleX;
	private boolean autoScaleText = false;
	private boolean autoScaleDone = false;

	public PriceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PriceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriceButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		spannable = new PriceSpannable(context);
		baseTextSize = getTextSize();
		float sx = getTextScaleX();
		if (sx > 0.0f) baseTextScaleX = sx;
	}

	public void setAutoScaleText(boolean _enabled) {
		autoScaleText = _enabled;
	}

	/**
	 * Returns early without setting the done flag when there is no width yet, so a later onMeasure
	 * can retry.
	 */
	public void autoScale(CharSequence text) {
		if (!autoScaleText || autoScaleDone) {
			return;
		}
		TextPaint textPaint = getPaint();

		if (text == null) return;
		if (textPaint == null) return;
		if (baseTextSize <= 0.0f) return;

		// Measured width minus the compound paddings, which include any drawables.
		float bounds = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (bounds <= 0) return;

		int textLength = text.length();

		float size = baseTextSize;
		float scaleX = baseTextScaleX;

		textPaint.setTextSize(size);
		textPaint.setTextScaleX(scaleX);
		float rawWidth = textPaint.measureText(text, 0, textLength);
		float textWidth = rawWidth;

		if (textWidth > bounds) {
			float dw = Math.abs(bounds - textWidth);
			float dfactor = size / 2.0f;

			// Binary search for a text size that fits the available width
			while ((dw > 2.0f || textWidth > bounds) && size >= 12.0f && (!(textWidth < bounds) || !(dfactor < 1.0f))) {
				if (textWidth > bounds) {
					size -= dfactor;
				} else if (textWidth < bounds) {
					size += dfactor;
				} else {
					break;
				}
				if (dfactor >= 1.0f) {
					dfactor /= 2.0f;
				}
				textPaint.setTextSize(size);
				textWidth = textPaint.measureText(text, 0, textLength);
				dw = Math.abs(bounds - textWidth);
			}

			// Still too wide: condense horizontally down to half width
			while (textWidth > bounds) {
				scaleX -= 0.05f;
				if (scaleX < 0.5f) {
					scaleX = 0.5f;
					break;
				}
				textPaint.setTextScaleX(scaleX);
				textWidth = textPaint.measureText(text, 0, textLength);
			}

			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			setTextScaleX(scaleX);
		} else {
			// Only restores what an earlier shrink lowered.
			if (getTextSize() < baseTextSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			if (getTextScaleX() < baseTextScaleX) setTextScaleX(baseTextScaleX);
		}
		autoScaleDone = true;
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

	/**
	 * 
	 * @param text text to be displayed
	 * @param state -1 negative, 1 positive, anything else neutral
	 */
	public void setTextWithState(String text, int state) {
		int bg = R.drawable.price_button_neutral;
		switch (state) {
			case -1 :			
				bg = R.drawable.price_button_down;
				break;
			case 1 :
				bg = R.drawable.price_button_up;
				break;
		}

		setBackgroundResource(bg);
		setText(text);
	}

	/**
	 * Clears the flag so each new text is scaled before super shows it. During the TextView
	 * constructor autoScaleText is still false, so autoScale returns at once.
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		autoScaleDone = false;
		autoScale(text);
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		autoScale(getText());
	}

	/**
	 * Clears the flag so the new width is used.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		autoScaleDone = false;
		autoScale(getText());
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
