/*
 * Holds the price chart's state and keeps it consistent. invalidateData and refreshData pull bars
 * through QuoteChartDataAdapter into quotesDispInfo. applyWindow clamps the requested window and
 * copies it into the view range. layout turns the plot width and the bars in view into the cell
 * width and the y range before the price markers load. The window is always barsPerCell times grid
 * columns wide, and following keeps it pinned to the newest bar across reloads.
 */
package com.gt.ui.charts;

import android.content.Context;
import android.view.MotionEvent;

import com.gt.R;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.util.DataSetWindowRequest;

/**
 * The price chart of one product and periodicity: its bars (QuotesDispInfo, filled by the data
 * adapter), the window of bars in view, the x scale (bars per grid cell from the TimelineScale) and
 * the y range, and the loaders of both axes. Pushes refresh it from another thread, so the views
 * draw it while holding its lock.
 */
public class ChartFramework extends BaseXYPlot
{
	public interface ChartTouchActionListener
	{
		void onLongPress(MotionEvent event, BaseXYPlot plot);

		void onDoubleTap(MotionEvent event, BaseXYPlot plot);

		void onSingleTap(MotionEvent event, BaseXYPlot plot);
	}

	private final Context context;

	private final QuotesDispInfo quotesDispInfo = new QuotesDispInfo();

	private final PriceMarkerLoader priceMarkerLoader = new PriceMarkerLoader(this);

	private final TimelineMarkerLoader timelineMarkerLoader = new TimelineMarkerLoader(this);

	private String productCode;

	private ProductPrecision precision = ProductMgr.getDefaultPrecision();

	private Periodicity periodicity = Periodicity.getDefault();

	private TimelineScale timelineScale = TimelineScale.BRG16;

	private ChartTouchActionListener touchActionListener;

	private QuoteChartDataAdapter dataAdapter;

	private boolean autoUpdate = true;

	private DataSetWindowRequest windowRequest;

	/** The window shows the newest bar, and keeps showing it as bars are added. */
	private boolean following = true;

	/**
	 * 0 until the first layout call, so bar widths and x positions are 0 before then.
	 */
	private float cellWidth;

	public ChartFramework(Context context)
	{
		this.context = context;
		// Starts at the first bar; the first load replaces it while following is true.
		windowRequest = new DataSetWindowRequest(0, getBarsInView());
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public synchronized void setPrecision(ProductPrecision precision)
	{
		this.precision = precision;
		// digits also sets the smallest y margin used in layout.
		quotesDispInfo.digits = precision.decimals;
	}

	public int getPricePrecision()
	{
		return precision.decimals;
	}

	public Periodicity getPeriodicity()
	{
		return periodicity;
	}

	public void setPeriodicity(Periodicity periodicity)
	{
		this.periodicity = periodicity;
	}

	public void setTimelineScale(TimelineScale timelineScale)
	{
		// The account's scale is unknown (null) until its settings are loaded.
		if (timelineScale != null) {
			this.timelineScale = timelineScale;
		}
	}

	public void setTouchActionListener(ChartTouchActionListener listener)
	{
		this.touchActionListener = listener;
	}

	/** Binds the bar source and loads the bars. */
	public synchronized void setDataAdapter(QuoteChartDataAdapter dataAdapter)
	{
		this.dataAdapter = dataAdapter;
		invalidateData(true);
	}

	public QuotesDispInfo getQuotesDispInfo()
	{
		return quotesDispInfo;
	}

	@Override
	public DataSetXY getDataSet()
	{
		return quotesDispInfo;
	}

	public PriceMarkerLoader getPriceMarkerLoader()
	{
		return priceMarkerLoader;
	}

	public TimelineMarkerLoader getTimelineMarkerLoader()
	{
		return timelineMarkerLoader;
	}

	public boolean isAutoUpdate()
	{
		return autoUpdate;
	}

	/** Returns the new state. */
	public boolean toggleAutoUpdate()
	{
		autoUpdate = !autoUpdate;
		return autoUpdate;
	}

	public int getBarsPerCell()
	{
		return timelineScale.getValue();
	}

	public int getBarsInView()
	{
		// For example, BRG16 (16 bars per cell) on a grid of 6 columns gives a window of 96 bars.
		return getBarsPerCell() * getGridColumnCount();
	}

	/** Width of a grid cell, set by layout(). */
	public float getCellWidth()
	{
		return cellWidth;
	}

	public float getBarWidth()
	{
		return cellWidth / getBarsPerCell();
	}

	/** x of the middle of bar index, from the left of the plot area. */
	public float indexToX(int index)
	{
		// Example: head 100, bar width 5 and index 103 give (3 + 0.5) * 5 = 17.5.
		return (index - quotesDispInfo.viewRange.head + 0.5f) * getBarWidth();
	}

	/**
	 * Drops the bars (a new product or periodicity); with reload, loads them again and shows the
	 * newest ones.
	 */
	public synchronized void invalidateData(boolean reload)
	{
		quotesDispInfo.quoteList.bars.clear();
		quotesDispInfo.count = 0;
		priceMarkerLoader.reset();
		timelineMarkerLoader.reset();
		following = true;
		// Reset before applyWindow, so the emptied data gives head 0 and viewRange.last -1.
		windowRequest = new DataSetWindowRequest(0, getBarsInView());
		applyWindow();
		// Without reload the chart stays empty until setDataAdapter or a later load fills it.
		if (reload) {
			loadData();
			notifyChartUpdated();
			if (chartUpdateListener != null) {
				chartUpdateListener.onWindowChanged(windowRequest);
			}
		}
	}

	/** Loads the bars again with the latest price merged in, while auto update is on. */
	public synchronized void refreshData()
	{
		if (autoUpdate) {
			loadData();
		}
		// Listeners are told even with auto update off, so a redraw still happens.
		notifyChartUpdated();
	}

	public DataSetWindowRequest getWindowRequest()
	{
		return windowRequest;
	}

	/**
	 * Takes effect only through reloadWindow, which clamps it and tells the listener.
	 */
	public void setWindowRequest(DataSetWindowRequest windowRequest)
	{
		this.windowRequest = windowRequest;
	}

	/** Shows the requested window, kept within the bars. */
	public synchronized void reloadWindow()
	{
		applyWindow();
		if (chartUpdateListener != null) {
			chartUpdateListener.onWindowChanged(windowRequest);
		}
	}

	private void loadData()
	{
		if (dataAdapter == null) {
			return;
		}
		dataAdapter.loadQuotes(quotesDispInfo);
		if (following) {
			// Asks for a negative head when there are fewer bars than the window holds;
			// applyWindow clamps it to 0.
			windowRequest = new DataSetWindowRequest(quotesDispInfo.count - getBarsInView(), getBarsInView());
		}
		applyWindow();
		// Runs after applyWindow, so the view range is already current when the timeline markers
		// load.
		timelineMarkerLoader.load();
	}

	private void applyWindow()
	{
		int count = getBarsInView();
		// Clamped to 0 through count minus bars in view, and the request's own count is replaced
		// by the window size. Example: with 500 bars and 96 in view, head 450 becomes 404.
		int head = Math.max(0, Math.min(windowRequest.head, quotesDispInfo.count - count));
		windowRequest = new DataSetWindowRequest(head, count);
		// Following turns back on whenever the window reaches the newest bar (head 404 with 96 of
		// 500 bars) and turns off after scrolling back.
		following = head + count >= quotesDispInfo.count;
		quotesDispInfo.viewRange.head = head;
		quotesDispInfo.viewRange.count = count;
		quotesDispInfo.viewRange.last = quotesDispInfo.count - 1;
	}

	private void notifyChartUpdated()
	{
		if (chartUpdateListener != null) {
			chartUpdateListener.onChartUpdated(this);
		}
	}

	/**
	 * Sets the x scale for a plot area plotWidth wide, and the y range to the bars and the main
	 * chart indicators in view with a margin; then loads the price markers.
	 */
	public synchronized void layout(float plotWidth)
	{
		cellWidth = plotWidth / getGridColumnCount();
		QuotesDispInfo d = quotesDispInfo;
		d.maxValue = -Double.MAX_VALUE;
		d.minValue = Double.MAX_VALUE;
		// Capped at count because the window can be wider than the bars loaded.
		int end = Math.min(d.viewRange.head + d.viewRange.count, d.count);
		for (int i = d.viewRange.head; i < end; i++) {
			BarInfo bar = d.getBar(i);
			d.maxValue = Math.max(d.maxValue, bar.high);
			d.minValue = Math.min(d.minValue, bar.low);
		}
		AnalysisIndicatorMgr.instance().measureSuperiorIndicators(d);
		// The bounds are still -MAX and MAX when nothing is in view and no indicator widened them,
		// so a fixed 0..1 range is used.
		if (d.maxValue < d.minValue) {
			d.minY = 0;
			d.maxY = 1;
		} else {
			// The margin is 5% of the range but at least one price step. With 4 digits,
			// 1.2000..1.2100 gives 0.0005, so y runs 1.1995..1.2105; a flat 1.2 gets 0.0001.
			double margin = Math.max((d.maxValue - d.minValue) * 0.05, Math.pow(10, -d.digits));
			d.minY = d.minValue - margin;
			d.maxY = d.maxValue + margin;
		}
		// Loaded last, once minY and maxY are final.
		priceMarkerLoader.load();
	}

	/** Product name, periodicity and the newest close. */
	public synchronized String getTitle()
	{
		StringBuilder title = new StringBuilder();
		if (productCode != null && !productCode.isEmpty()) {
			title.append(ProductMgr.getProductName(productCode));
		}
		// A periodicity missing from the label array, or none at all, adds no label.
		int index = periodicity == null ? -1 : Periodicity.indexOf(periodicity);
		String[] periods = context.getResources().getStringArray(R.array.chart_period_list);
		if (index >= 0 && index < periods.length) {
			title.append("  ").append(periods[index]);
		}
		BarInfo last = quotesDispInfo.getBar(quotesDispInfo.count - 1);
		if (last != null) {
			title.append("  ").append(precision.format(last.close));
		}
		return title.toString();
	}
}
