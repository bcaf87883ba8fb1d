/*
 * draw looks up each id's indicator and passes every line to drawLine. drawLine builds one Path
 * over the visible bars and strokes it. The one Paint and Path are reused for every line.
 */
package com.gt.ui.charts.indicators.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;

import java.util.List;

/**
 * Paints the lines of indicators (AnalysisIndicatorMgr's, by formular id) over the bars in the
 * framework's view range, each SignalLine in its colour, on the y scale of a data set.
 */
public class MainChartIdrRenderer
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path path = new Path();

	public MainChartIdrRenderer()
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	public void draw(Canvas canvas, RectF area, ChartFramework framework, DataSetXY dataSet, List<String> ids)
	{
		for (String id : ids) {
			AnalysisIndicator indicator = AnalysisIndicatorMgr.instance().getIndicator(id);
			if (indicator == null) {
				// An id with no computed indicator is skipped.
				continue;
			}
			for (Object line : indicator.lines) {
				drawLine(canvas, area, framework, dataSet, (SignalLine) line);
			}
		}
	}

	private void drawLine(Canvas canvas, RectF area, ChartFramework framework, DataSetXY dataSet, SignalLine line)
	{
		QuotesDispInfo.ViewRange range = framework.getQuotesDispInfo().viewRange;
		int begin = Math.max(range.head, line.series.begin);
		// end is the smallest of the last bar in view, range.last, the series end and the last
		// stored index, so get never runs past the list. Example: head 100, count 50, last 200,
		// and a series 20..180 with 170 values give begin 100 and end 149.
		int end = Math.min(Math.min(range.head + range.count - 1, range.last),
				Math.min(line.series.end, line.series.values.size() - 1));
		// rewind drops the previous line. When end is below begin the loop does not run, and the
		// empty path draws nothing.
		path.rewind();
		for (int i = begin; i <= end; i++) {
			double value = (Double) line.series.values.get(i);
			float x = area.left + framework.indexToX(i);
			float y = dataSet.toY(value, area.top, area.bottom);
			if (i == begin) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		paint.setColor(line.color);
		canvas.drawPath(path, paint);
	}
}
