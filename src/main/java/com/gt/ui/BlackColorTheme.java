/*
 * Dark chart theme: every theme color key is set from a color resource, with a black background,
 * mostly white lines and text, deep red and deep green for rising and falling lines, and a grid
 * color derived from gray_212121.
 */
package com.gt.ui;

import android.content.res.Resources;

import com.gt.R;

public class BlackColorTheme extends ColorTheme
{
	public BlackColorTheme(Resources res)
	{
		super(res);
		int gray_212121 = res.getColor(R.color.gray_212121);
		// Keeps the color's red, green and blue bytes and clears its alpha byte, then ORs in
		// LINE_DEFAULT_ALPHA for the grid line.
		gray_212121 = 0x00FFFFFF & gray_212121;
		gray_212121 |= LINE_DEFAULT_ALPHA;
		
		setColor(ThemeColor.BACKGROUND,     	res.getColor(R.color.black));
		setColor(ThemeColor.BASIC_LINE,     	res.getColor(R.color.white));
		setColor(ThemeColor.RISE_LINE,      	res.getColor(R.color.deep_red));
		setColor(ThemeColor.DROP_LINE,			res.getColor(R.color.deep_green));
		setColor(ThemeColor.IDLE_LINE,      	res.getColor(R.color.grey));
		setColor(ThemeColor.COMMON_TEXT,		res.getColor(R.color.white));
		setColor(ThemeColor.GRID_LINE,      	gray_212121);
		setColor(ThemeColor.BORDER_LINE,    	res.getColor(R.color.white));
		setColor(ThemeColor.MARKER_LINE,    	res.getColor(R.color.white));
		setColor(ThemeColor.MARKER_TEXT,    	res.getColor(R.color.white));
		setColor(ThemeColor.TITLE_TEXT,    	res.getColor(R.color.white));
		setColor(ThemeColor.FOOTER_TEXT,    	res.getColor(R.color.white));
	}
}
