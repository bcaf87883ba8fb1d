/*
 * Draws each bar as a candle with the inherited Paint, whose default style fills the body.
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;

/** A wick from high to low and a filled body from open to close, at least one pixel high. */
public class CandleStickRenderer extends AbsChartBarRenderer
{
	public CandleStickRenderer()
	{
		super(ChartRendererType.CANDLE_STICK);
	}

	@Override
	protected void drawBar(Canvas canvas, float x, float halfWidth, BarInfo bar, QuotesDispInfo data, RectF area)
	{
		canvas.drawLine(x, y(data, area, bar.high), x, y(data, area, bar.low), paint);
		float top = y(data, area, Math.max(bar.open, bar.close));
		// A higher price gives a smaller y, so top comes from the larger of open and close. When
		// open equals close, bottom is top + 1, so the body still shows.
		float bottom = Math.max(top + 1, y(data, area, Math.min(bar.open, bar.close)));
		canvas.drawRect(x - halfWidth, top, x + halfWidth, bottom, paint);
	}
}
