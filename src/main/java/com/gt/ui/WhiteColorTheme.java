/*
 * Fills the chart colour slots of ColorTheme for a white background. Text, borders and markers are
 * black, rising lines red, falling lines green and idle lines grey.
 */
package com.gt.ui;

import android.content.res.Resources;

import com.gt.R;

/**
 * Dark lines and text on a white background; the counterpart of BlackColorTheme.
 */
public class WhiteColorTheme extends ColorTheme
{
	public WhiteColorTheme(Resources res)
	{
		super(res);
		int gray_212121 = res.getColor(R.color.gray_212121);
		// Keeps only the RGB bits of gray_212121 and then ORs in LINE_DEFAULT_ALPHA, so the
		// resource's own alpha byte is dropped.
		gray_212121 = 0x00FFFFFF & gray_212121;
		gray_212121 |= LINE_DEFAULT_ALPHA;

		setColor(ThemeColor.BACKGROUND,     	res.getColor(R.color.white));
		setColor(ThemeColor.BASIC_LINE,     	res.getColor(R.color.black));
		setColor(ThemeColor.RISE_LINE,      	res.getColor(R.color.deep_red));
		setColor(ThemeColor.DROP_LINE,			res.getColor(R.color.deep_green));
		setColor(ThemeColor.IDLE_LINE,      	res.getColor(R.color.grey));
		setColor(ThemeColor.COMMON_TEXT,		res.getColor(R.color.black));
		// Only the grid line uses the adjusted grey; every other slot takes its resource colour as
		// it is.
		setColor(ThemeColor.GRID_LINE,      	gray_212121);
		setColor(ThemeColor.BORDER_LINE,    	res.getColor(R.color.black));
		setColor(ThemeColor.MARKER_LINE,    	res.getColor(R.color.black));
		setColor(ThemeColor.MARKER_TEXT,    	res.getColor(R.color.black));
		setColor(ThemeColor.TITLE_TEXT,    	res.getColor(R.color.black));
		setColor(ThemeColor.FOOTER_TEXT,    	res.getColor(R.color.black));
	}
}
