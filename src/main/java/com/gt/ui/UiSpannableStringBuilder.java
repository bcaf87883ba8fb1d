/*
 * Accumulates one row's text in a single reusable SpannableStringBuilder, and each append returns
 * this for chaining. Callers clear it, append the pieces, then take a copy with build.
 */
package com.gt.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * Builds list-row text from plain, coloured and image pieces; one instance is reused per row.
 */
public class UiSpannableStringBuilder {

	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	public UiSpannableStringBuilder clear() {
		// Text and spans are both dropped, so no colour or image carries over to the next row.
		builder.clear();
		builder.clearSpans();
		return this;
	}

	public UiSpannableStringBuilder appendText(String text) {
		builder.append(text);
		return this;
	}

	public UiSpannableStringBuilder appendColored(String text, int color) {
		int start = builder.length();
		builder.append(text);
		// The span covers only this piece; EXCLUSIVE_EXCLUSIVE keeps text appended later out of
		// it.
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	/** Appends the drawable drawableId in the text's line. */
	public UiSpannableStringBuilder appendImage(Context context, int drawableId) {
		int start = builder.length();
		// A single space stands in for the image, and the ImageSpan draws the drawable in its
		// place, resting on the text baseline.
		builder.append(" ");
		builder.setSpan(new ImageSpan(context, drawableId, ImageSpan.ALIGN_BASELINE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	/** A copy of the text built so far, safe to keep while this builder is reused. */
	public CharSequence build() {
		return new SpannableStringBuilder(builder);
	}
}
