/*
 * draw walks the visible bars, picks each bar's colour and passes the bar to drawBar with its
 * centre x and half width. Subclasses share the one Paint and map prices to y through y().
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.ColorTheme;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;

/**
 * Paints the bars of the framework's view range into the plot area, one bar at a time; the
 * subclasses give the shape of a bar.
 */
public abstract class AbsChartBarRenderer
{
	protected final Paint paint = new Paint();

	private final ChartRendererType type;

	protected AbsChartBarRenderer(ChartRendererType type)
	{
		this.type = type;
		paint.setStrokeWidth(1);
	}

	/** The ChartRendererType value. */
	public int getType()
	{
		return type.getValue();
	}

	public void draw(Canvas canvas, RectF area, ChartFramework framework, ColorTheme theme)
	{
		QuotesDispInfo data = framework.getQuotesDispInfo();
		// 35% of the bar width, but at least one pixel: a width of 10 gives 3.5 and a width of 2
		// gives 1.
		float halfWidth = Math.max(1, framework.getBarWidth() * 0.35f);
		// Capped at data.count, so a view range that reaches past the data never asks for a
		// missing bar.
		int end = Math.min(data.viewRange.head + data.viewRange.count, data.count);
		for (int i = data.viewRange.head; i < end; i++) {
			BarInfo bar = data.getBar(i);
			// The rise colour when close is above open, the drop colour when below, the idle
			// colour when equal.
			paint.setColor(theme.getColor(bar.close > bar.open ? ThemeColor.RISE_LINE
					: bar.close < bar.open ? ThemeColor.DROP_LINE : ThemeColor.IDLE_LINE));
			drawBar(canvas, area.left + framework.indexToX(i), halfWidth, bar, data, area);
		}
	}

	/** Draws bar around x, halfWidth to each side, with paint in the bar's colour. */
	protected abstract void drawBar(Canvas canvas, float x, float halfWidth, BarInfo bar, QuotesDispInfo data, RectF area);

	/**
	 * Uses the QuotesDispInfo scale, which is the same data set ChartPlotView.measure returns for
	 * the price plot.
	 */
	protected static float y(QuotesDispInfo data, RectF area, double value)
	{
		return data.toY(value, area.top, area.bottom);
	}
}
