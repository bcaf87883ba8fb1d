/*
 * Reuses the base class's walk over the visible bars to collect the close points into one Path,
 * then strokes the path once in a single colour.
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.ColorTheme;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;

/** One line through the closes of the bars in view. */
public class LineRenderer extends AbsChartBarRenderer
{
	private final Path path = new Path();

	public LineRenderer()
	{
		super(ChartRendererType.LINE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
	}

	@Override
	public void draw(Canvas canvas, RectF area, ChartFramework framework, ColorTheme theme)
	{
		// Rewinding first makes the first drawBar call see an empty path and start with moveTo.
		path.rewind();
		super.draw(canvas, area, framework, theme);
		// The base draw set a rise or drop colour for each bar; that colour is replaced here
		// before the path is stroked.
		paint.setColor(theme.getColor(ThemeColor.BASIC_LINE));
		canvas.drawPath(path, paint);
	}

	@Override
	protected void drawBar(Canvas canvas, float x, float halfWidth, BarInfo bar, QuotesDispInfo data, RectF area)
	{
		if (path.isEmpty()) {
			path.moveTo(x, y(data, area, bar.close));
		} else {
			path.lineTo(x, y(data, area, bar.close));
		}
	}
}
