/*
 * Draws each bar as thin strokes with the base Paint at 1 pixel width.
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;

/** A line from high to low, the open ticked to the left and the close to the right. */
public class OhlcRenderer extends AbsChartBarRenderer
{
	public OhlcRenderer()
	{
		super(ChartRendererType.OHLC);
	}

	@Override
	protected void drawBar(Canvas canvas, float x, float halfWidth, BarInfo bar, QuotesDispInfo data, RectF area)
	{
		canvas.drawLine(x, y(data, area, bar.high), x, y(data, area, bar.low), paint);
		float open = y(data, area, bar.open);
		float close = y(data, area, bar.close);
		// The open tick runs from x - halfWidth to x, and the close tick runs from x to x +
		// halfWidth, each at its price's y.
		canvas.drawLine(x - halfWidth, open, x, open, paint);
		canvas.drawLine(x, close, x + halfWidth, close, paint);
	}
}
