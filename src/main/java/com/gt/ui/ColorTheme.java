/*
 * Stores one int colour per ThemeColor in an array indexed by the enum's ordinal, which getColor
 * and setColor index directly. Every slot starts at 0 and the constructor does not read res, so a
 * colour exists only once something calls setColor.
 */
package com.gt.ui;

import android.content.res.Resources;

/**
 * The colours the chart draws with, one per ThemeColor; subclasses set them from resources.
 */
public abstract class ColorTheme
{
	/** Alpha of grid lines, in the top byte only so it can be OR-ed over an RGB value. */
	public static final int LINE_DEFAULT_ALPHA = 0x80000000;

	public enum ThemeColor {
		BACKGROUND, BASIC_LINE, RISE_LINE, DROP_LINE, IDLE_LINE, COMMON_TEXT, GRID_LINE,
		BORDER_LINE, MARKER_LINE, MARKER_TEXT, TITLE_TEXT, FOOTER_TEXT
	}

	/**
	 * Sized from the enum, so adding or reordering ThemeColor values moves the slots with it.
	 */
	private final int[] colors = new int[ThemeColor.values().length];

	public ColorTheme(Resources res)
	{
	}

	public int getColor(ThemeColor which)
	{
		return colors[which.ordinal()];
	}

	public void setColor(ThemeColor which, int color)
	{
		colors[which.ordinal()] = color;
	}
}
