/*
 * drawContent works out the plot area from the text size, the view size and the insets. Then,
 * under the framework's lock, it gets the y scale from measure and draws the background, the grid
 * with its time labels, the y labels, the clipped bars and indicator lines, and the title.
 * Subclasses change the scale, the labels and the formulars through measure, drawYAxis and
 * getFormulars. One Paint, one area and one AxisMarker are shared by all steps, so each step sets
 * its own style and colour first.
 */
package com.gt.ui.charts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.gt.clientcore.GTConfig;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.ColorTheme;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.PriceMarkerLoader;
import com.gt.ui.charts.TimelineMarkerLoader;
import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.renderer.MainChartIdrRenderer;
import com.gt.ui.charts.renderer.AbsChartBarRenderer;

import java.util.List;

/**
 * The price plot: background, grid, the price axis on the right, the time axis below (unless
 * hidden), the bars by the renderer, the main chart indicators over them and the title with the
 * newest indicator values. MainChartWindow draws it through drawContent; onDraw paints nothing.
 */
public class ChartPlotView extends View
{
	/** Sets the width of the price axis, the same in every plot so that their bars line up. */
	private static final String AXIS_TEMPLATE = "00000.00000";

	/**
	 * Null until setFramework is called; drawContent draws nothing while it is null.
	 */
	protected ChartFramework framework;

	protected MainChartIdrRenderer idrRenderer = new MainChartIdrRenderer();

	/**
	 * While this is null no bars are drawn, but indicator lines still are.
	 */
	private AbsChartBarRenderer renderer;

	private boolean xAxisVisible = true;

	private String title = "";

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected final RectF area = new RectF();

	protected final AxisMarker marker = new AxisMarker();

	public ChartPlotView(Context context)
	{
		super(context);
		// 11 sp in pixels; the line height, the title baseline and the label offsets all derive
		// from it.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
	}

	public void setFramework(ChartFramework framework)
	{
		this.framework = framework;
	}

	public void setRenderer(AbsChartBarRenderer renderer)
	{
		this.renderer = renderer;
	}

	public void setXAxisVisible(boolean visible)
	{
		this.xAxisVisible = visible;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/** The formulars whose lines this plot shows. */
	protected List<String> getFormulars()
	{
		return GTConfig.getInstance().getSuperiorFormulars();
	}

	/** Lays the framework out for the plot area and returns the data set of the y axis. */
	protected DataSetXY measure()
	{
		framework.layout(area.width());
		return framework.getQuotesDispInfo();
	}

	public void drawContent(Canvas canvas)
	{
		if (framework == null) {
			return;
		}
		ColorTheme theme = GTConfig.getInstance().getColorTheme();
		// One text line plus spacing, kept free above the area for the title and, when the x axis
		// shows, below it for time labels. Example: a 30 px text size gives 54, and an 800 by 600
		// view with insets 0 and 10 and a 150 px template gives the area 0, 54, 640, 546.
		float line = paint.getTextSize() * 1.8f;
		area.set(framework.getLeftInset(), line,
				getWidth() - framework.getRightInset() - paint.measureText(AXIS_TEMPLATE),
				getHeight() - (xAxisVisible ? line : 0));
		// A view that is too small draws nothing, not even the background.
		if (area.width() <= 0 || area.height() <= 0) {
			return;
		}
		// Other code that locks the framework waits until the whole frame is drawn, so layout and
		// drawing see the same state.
		synchronized (framework) {
			DataSetXY dataSet = measure();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(theme.getColor(ThemeColor.BACKGROUND));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			drawGrid(canvas, theme);
			drawYAxis(canvas, dataSet, theme);

			// The clip keeps bars and indicator lines inside the area; restoring it before
			// drawTitle lets the title draw in the top strip.
			int saved = canvas.save();
			canvas.clipRect(area);
			if (renderer != null) {
				renderer.draw(canvas, area, framework, theme);
			}
			idrRenderer.draw(canvas, area, framework, dataSet, getFormulars());
			canvas.restoreToCount(saved);

			drawTitle(canvas, dataSet, theme);
		}
	}

	/** Rows evenly, columns at every bars-per-cell bar with their time labels, and the border. */
	private void drawGrid(Canvas canvas, ColorTheme theme)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(theme.getColor(ThemeColor.GRID_LINE));
		int rows = framework.getGridRowCount();
		// Only the inner rows get lines, since the border draws the edges: 4 rows give lines at
		// 1/4, 1/2 and 3/4 of the height.
		for (int i = 1; i < rows; i++) {
			float y = area.top + i * area.height() / rows;
			canvas.drawLine(area.left, y, area.right, y, paint);
		}

		int barsPerCell = framework.getBarsPerCell();
		int head = framework.getQuotesDispInfo().viewRange.head;
		// The first column is at the first multiple of barsPerCell at or after head. Example: head
		// 23 with 10 bars per cell gives step 3, and x0 seven bar widths right of area.left.
		int firstStep = (head + barsPerCell - 1) / barsPerCell;
		float x0 = area.left + (firstStep * barsPerCell - head) * framework.getBarWidth();
		TimelineMarkerLoader timeline = framework.getTimelineMarkerLoader();
		// The loop stops once a cell would start at or past area.right. The loader gets the step
		// as gridId, and the marker.position it sets is added to x0.
		for (int pos = 0; x0 + pos * framework.getCellWidth() < area.right; pos++) {
			timeline.updateMarker(firstStep + pos, pos, marker);
			float x = x0 + marker.position;
			if (x > area.left) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(theme.getColor(ThemeColor.GRID_LINE));
				canvas.drawLine(x, area.top, x, area.bottom, paint);
			}
			if (xAxisVisible && marker.isVisible()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(theme.getColor(ThemeColor.FOOTER_TEXT));
				// The label is shifted left so that it ends inside the view, and its baseline sits
				// 1.3 text sizes below the area.
				float textX = Math.min(x, getWidth() - paint.measureText(marker.getLabel()));
				canvas.drawText(marker.getLabel(), textX, area.bottom + paint.getTextSize() * 1.3f, paint);
			}
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(theme.getColor(ThemeColor.BORDER_LINE));
		// Drawn last, so the border covers the ends of the grid lines.
		canvas.drawRect(area, paint);
	}

	/** The price markers of the framework. */
	protected void drawYAxis(Canvas canvas, DataSetXY dataSet, ColorTheme theme)
	{
		PriceMarkerLoader loader = framework.getPriceMarkerLoader();
		// Asks for gridRowCount + 2 markers and places each visible one by its value on the data
		// set's scale.
		for (int i = 0; i < framework.getGridRowCount() + 2; i++) {
			loader.updateMarker(i, i, marker);
			if (marker.isVisible()) {
				drawYLabel(canvas, dataSet.toY(marker.value, area.top, area.bottom), marker.getLabel(), theme);
			}
		}
	}

	/** A tick on the axis at y with its label beside it; nothing outside the plot area. */
	protected void drawYLabel(Canvas canvas, float y, String label, ColorTheme theme)
	{
		if (y < area.top || y > area.bottom) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(theme.getColor(ThemeColor.MARKER_LINE));
		canvas.drawLine(area.right, y, area.right + 4, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(theme.getColor(ThemeColor.MARKER_TEXT));
		// The tick is 4 px long and the text starts 2 px past it. A third of the text size lowers
		// the baseline so the text sits about level with the tick.
		canvas.drawText(label, area.right + 6, y + paint.getTextSize() / 3, paint);
	}

	/** The title, then each line's name and value at the last bar in view in its colour. */
	private void drawTitle(Canvas canvas, DataSetXY dataSet, ColorTheme theme)
	{
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(theme.getColor(ThemeColor.TITLE_TEXT));
		float y = paint.getTextSize() * 1.3f;
		float x = area.left;
		if (title != null) {
			canvas.drawText(title, x, y, paint);
			x += paint.measureText(title + "  ");
		}
		// The index of the last bar in view, capped at viewRange.last.
		int last = Math.min(framework.getQuotesDispInfo().viewRange.head
				+ framework.getQuotesDispInfo().viewRange.count - 1, framework.getQuotesDispInfo().viewRange.last);
		for (String id : getFormulars()) {
			AnalysisIndicator indicator = AnalysisIndicatorMgr.instance().getIndicator(id);
			if (indicator == null) {
				continue;
			}
			for (Object o : indicator.lines) {
				SignalLine line = (SignalLine) o;
				// Takes the newest value at or before the last bar in view: a last of 149 with a
				// series ending at 140 reads bar 140. A series that starts after that bar, or has
				// no value stored there, is skipped.
				int i = Math.min(last, line.series.end);
				if (i < line.series.begin || i >= line.series.values.size()) {
					continue;
				}
				// Formatted with the data set's digits, so the lower pane shows its own precision.
				String text = line.name + ":" + dataSet.formatAxisValue((Double) line.series.values.get(i)) + " ";
				paint.setColor(line.color);
				canvas.drawText(text, x, y, paint);
				x += paint.measureText(text);
			}
		}
	}
}
