/*
 * Display state of a chart's bars: the copied QuoteList, the window of bars in view and the value
 * range, all public for chart code to fill and read. getBar looks a bar up by series index and
 * returns null outside the copy.
 */
package com.gt.clientcore.types;

import com.gt.ui.charts.framework.DataSetXY;

/**
 * The bars a chart shows: quoteList holds them, viewRange the bar indexes in view, count the
 * number of bars, maxValue/minValue the value range to plot.
 */
public class QuotesDispInfo extends DataSetXY
{
	/**
	 * head is the first bar index in view, count the bars in view, last the last bar index.
	 */
	public static class ViewRange
	{
		public int head;
		public int count;
		public int last;
	}

	public final QuoteMgr.QuoteList quoteList = new QuoteMgr.QuoteList();

	public final ViewRange viewRange = new ViewRange();

	public int count;

	public double maxValue;

	public double minValue;

	public BarInfo getBar(int index)
	{
		return quoteList.getBar(index);
	}
}
