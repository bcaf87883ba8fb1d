/*
 * Lays out the chart as a vertical stack: one price plot and, when GTConfig lists inferior
 * formulas, an analysis plot below it, all drawing through a shared ChartFramework. The window
 * registers as the framework's update listener and as GTConfig's formulas listener, rebuilding its
 * children when formulas change. dispatchDraw asks each plot to draw its content onto this view's
 * canvas after the normal child pass. setFramework must run before setDataAdapter, since the
 * adapter is forwarded to the framework.
 */
package com.gt.ui.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.R;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.renderer.MainChartIdrRenderer;
import com.gt.ui.charts.renderer.AbsChartBarRenderer;
import com.gt.ui.charts.widget.AnalysisPlotView;
import com.gt.ui.charts.widget.ChartPlotView;
import com.gt.util.DataSetWindowRequest;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MainChartWindow extends LinearLayout implements GTConfig.OnAnalysisFormularsChangedListener, BaseXYPlot.OnChartUpdateListener {
	/**
	 * Defaults of 8 may be overridden by XML attributes and are pushed into the framework in
	 * setFramework.
	 */
	private int							leftInset	= 8;
	private int							rightInset	= 8;
	private ChartFramework				framework;
	private List						analysisViews;
	private ChartPlotView				plotView;
	private AbsChartBarRenderer			renderer;
	/**
	 * Recorded at construction and compared in requestRedraw.
	 */
	private Thread						uiThread;
	private QuoteChartDataAdapter		dataAdapter;

	public MainChartWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
		initView(context);
	}

	public MainChartWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
		initView(context);
	}

	public MainChartWindow(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The TypedArray is recycled in finally, even if reading an attribute throws.
	 */
	public void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.chartwindow, 0, 0);
		try {
			leftInset = attributes.getInteger(R.styleable.chartwindow_leftInset, 8);
			rightInset = attributes.getInteger(R.styleable.chartwindow_rightInset, 8);
		} finally {
			attributes.recycle();
		}
	}

	/**
	 * The renderer is set after plotView exists so it reaches the plot. weightSum 1 matches the
	 * weights arrangeViews hands out.
	 */
	@SuppressLint("NewApi")
	public void initView(Context context) {
		// instantiate one plot for chart
		plotView = new ChartPlotView(context);
		setRenderer(GTConfig.getInstance().getChartRendererType());
		setWeightSum(1.f);
		LayoutParams plotLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		plotLp.gravity = Gravity.CENTER;
		this.addView(plotView, plotLp);

		analysisViews = new LinkedList();
		analysisViews.clear();
		
		uiThread = Thread.currentThread();
		
		dataAdapter = null;

		setClickable(true);
		setLongClickable(true);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(GTConfig.getInstance().getColorTheme().getColor(ThemeColor.BACKGROUND));
		
		GTConfig.getInstance().setFormularsChangedListener(this);
		requestFocus();
	}

	public QuoteChartDataAdapter getDataAdapter() {
		return dataAdapter;
	}

	/**
	 * framework must already be set, otherwise the forwarding call throws.
	 */
	public void setDataAdapter(QuoteChartDataAdapter dataAdapter) {
		this.dataAdapter = dataAdapter;
		framework.setDataAdapter(this.dataAdapter);
	}

	/**
	 * Each call creates a new renderer from the factory and replaces the plot's one.
	 */
	public void setRenderer(ChartRendererType type) {
		this.renderer = ChartRendererFactory.createRenderer(type);
		if (plotView != null) {
			plotView.setRenderer(this.renderer);
		}
	}

	public AbsChartBarRenderer getRenderer() {
		return renderer;
	}

	public int getRendererType() {
		return renderer.getType();
	}

	public BaseXYPlot getFramework() {
		return framework;
	}

	/**
	 * Invalidation is propagated to the price plot and each analysis plot so all repaint together.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		if (plotView != null) {
			plotView.invalidate();
		}
		if (analysisViews != null) {
			AnalysisPlotView apv;
			Iterator it = analysisViews.iterator();
			while (it.hasNext()) {
				apv = (AnalysisPlotView) it.next();
				apv.invalidate();
			}
		}
	}
	
	/**
	 * A null framework is ignored; otherwise insets and listener are set on it before the layout
	 * is rebuilt.
	 */
	public void setFramework(ChartFramework framework) {
		if (framework != null) {
			this.framework = framework;
			this.framework.setLeftInset(leftInset);
			this.framework.setRightInset(rightInset);
			this.framework.setChartUpdateListener(this);

			plotView.setFramework(framework);
			rebuildLayout();
		}
	}

	/**
	 * Every child is removed and re-added so the price plot always comes first; at most one
	 * analysis plot is added here.
	 */
	private void rebuildLayout() {
		removeChartView();
		removeAnalysisViews();
		if (GTConfig.getInstance().getInferiorFormulars().size() > 0) {
			addAnalysisView();
		}
		arrangeViews();
	}

	/**
	 * With analysis plots the price plot hides its x axis; alone it fills the parent with weight 0
	 * and shows it.
	 */
	private void arrangeViews() {
		LayoutParams lp;
		int size = analysisViews.size();
		if (size > 0) {
			// The price plot gets two shares and each analysis plot one. With one analysis plot,
			// share is 1/3, giving heights of 2/3 and 1/3 of weightSum 1. Height 0 lets the
			// weight decide.
			float share = 1.f / (2 + 1 * size);

			lp = (LayoutParams) plotView.getLayoutParams();
			lp.height = 0;
			lp.weight = share * 2;

			this.addView(plotView, lp);

			Iterator it = analysisViews.iterator();
			while (it.hasNext()) {
				AnalysisPlotView apv = (AnalysisPlotView) it.next();
				lp = (LayoutParams) apv.getLayoutParams();
				if (lp != null) {
					lp.height = 0;
					lp.weight = share;
				}
				this.addView(apv, lp);
			}
			plotView.setXAxisVisible(false);
		} else {
			lp = (LayoutParams) plotView.getLayoutParams();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.weight = 0;

			this.addView(plotView, lp);
			plotView.setXAxisVisible(true);
		}
	}

	/**
	 * The new plot is only queued in analysisViews; arrangeViews attaches it. Its top margin is 2
	 * pixels.
	 */
	public void addAnalysisView() {
		AnalysisPlotView apv = new AnalysisPlotView(getContext());
		apv.setFramework(framework);
		apv.setRenderer(new MainChartIdrRenderer());
		analysisViews.add(apv);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.topMargin = 2;
		apv.setLayoutParams(lp);
	}

	public void removeChartView() {
		this.removeView(plotView);
	}

	/**
	 * The list is cleared too, so a following arrangeViews adds nothing stale.
	 */
	public void removeAnalysisViews() {
		AnalysisPlotView apv;
		Iterator it = analysisViews.iterator();
		while (it.hasNext()) {
			apv = (AnalysisPlotView) it.next();
			this.removeView(apv);
		}
		analysisViews.clear();
	}
	
	/**
	 * invalidate is used only on the thread that built this view; any other thread uses
	 * postInvalidate.
	 */
	private void requestRedraw() {
		if (uiThread == Thread.currentThread()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/**
	 * Children draw first, then the plots draw their content. Each analysis plot is drawn with the
	 * canvas translated to its own top-left, and save/restore undoes the translation before the
	 * next plot.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (plotView != null) {
			plotView.drawContent(canvas);
		}

		Iterator it = analysisViews.iterator();
		int saver;
		int top;
		int left;
		while (it.hasNext()) {
			AnalysisPlotView apv = (AnalysisPlotView) it.next();
			left = apv.getLeft();
			top = apv.getTop();
			saver = canvas.save();
			canvas.translate(left, top);
			apv.drawContent(canvas);
			canvas.restoreToCount(saver);
		}
	}

	public void updateTitle() {
		plotView.setTitle(framework.getTitle());
	}
	
	/**
	 * May be called off the UI thread, hence requestRedraw.
	 */
	@Override
	public void onWindowChanged(DataSetWindowRequest window) {
		requestRedraw();
	}

	/**
	 * Each analysis plot is titled with the inferior formulas joined by spaces.
	 */
	@Override
	public void onChartUpdated(BaseXYPlot plot) {
		updateTitle();
		Iterator it = analysisViews.iterator();
		while (it.hasNext()) {
			AnalysisPlotView apv = (AnalysisPlotView) it.next();
			apv.setTitle(TextUtils.join(" ", GTConfig.getInstance().getInferiorFormulars()));
		}
	}

	/**
	 * Indicators for the displayed quote list are recalculated before the rebuild, and skipped
	 * when no QuoteMgr exists for its product. requestLayout is needed because children were
	 * replaced.
	 */
	@Override
	public void onFormularsChanged(List oldFormulars, List newFormulars) {
		QuotesDispInfo qdsi = framework.getQuotesDispInfo();
		QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(qdsi.quoteList.productCode);
		if (quoteMgr != null) {
			quoteMgr.calcIndicators(qdsi.quoteList);
		}
		rebuildLayout();
		requestLayout();

		requestRedraw();
	}
}
