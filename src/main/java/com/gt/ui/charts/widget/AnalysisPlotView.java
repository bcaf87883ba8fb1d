/*
 * measure keeps ChartPlotView's framework layout but returns its own range, sized to the inferior
 * indicators plus a margin, so lines and labels use that scale. drawYAxis labels the grid rows
 * from that range instead of from price markers.
 */
package com.gt.ui.charts.widget;

import android.content.Context;
import android.graphics.Canvas;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.ColorTheme;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.ui.charts.indicators.renderer.MainChartIdrRenderer;

import java.util.List;

/**
 * The pane below the price plot: the lines of the lower-pane (inferior) formulars over the same
 * bars, on a y scale of their own, labelled at the grid rows.
 */
public class AnalysisPlotView extends ChartPlotView
{
	/** The y range of the lines in view, measured over the framework's view range. */
	private final QuotesDispInfo range = new QuotesDispInfo();

	public AnalysisPlotView(Context context)
	{
		super(context);
	}

	public void setRenderer(MainChartIdrRenderer renderer)
	{
		this.idrRenderer = renderer;
	}

	@Override
	protected List<String> getFormulars()
	{
		return GTConfig.getInstance().getInferiorFormulars();
	}

	@Override
	protected DataSetXY measure()
	{
		super.measure();
		QuotesDispInfo.ViewRange view = framework.getQuotesDispInfo().viewRange;
		range.viewRange.head = view.head;
		range.viewRange.count = view.count;
		range.viewRange.last = view.last;
		// The extremes start inverted so that any measured value replaces them. If max is still
		// below min, nothing was measured and the scale falls back to -1..1.
		range.maxValue = -Double.MAX_VALUE;
		range.minValue = Double.MAX_VALUE;
		List<String> ids = getFormulars();
		AnalysisIndicatorMgr.instance().measureInferiorIndicators(range);
		// Uses the first formular's precision, or the price precision when there is no formular or
		// the value is negative.
		int digits = ids.isEmpty() ? -1 : AnalysisIndicatorMgr.IndicatorPrecision.getPrecision(ids.get(0));
		range.digits = digits < 0 ? framework.getPricePrecision() : digits;
		if (range.maxValue < range.minValue) {
			range.minY = -1;
			range.maxY = 1;
		} else {
			// 5% of the span, but at least one unit of the last digit. Example: 10..30 with 2
			// digits gives margin 1, so 9..31; a flat 5..5 gives 0.01, so 4.99..5.01.
			double margin = Math.max((range.maxValue - range.minValue) * 0.05, Math.pow(10, -range.digits));
			range.minY = range.minValue - margin;
			range.maxY = range.maxValue + margin;
		}
		return range;
	}

	@Override
	protected void drawYAxis(Canvas canvas, DataSetXY dataSet, ColorTheme theme)
	{
		int rows = framework.getGridRowCount();
		for (int i = 0; i <= rows; i++) {
			// Runs evenly from maxY at the top to minY at the bottom: 4 rows over 9..31 give 31,
			// 25.5, 20, 14.5 and 9.
			double value = dataSet.maxY - i * (dataSet.maxY - dataSet.minY) / rows;
			drawYLabel(canvas, area.top + i * area.height() / rows, dataSet.formatAxisValue(value), theme);
		}
	}
}
