/*
 * Shows the main price chart tab and the toolbar that drives it. onCreate picks a product code
 * from saved settings, falling back to the first indexed product, and builds one ChartFramework,
 * data adapter and pair of order click actions that outlive every view of this fragment.
 * onCreateView inflates the layout only once and wires a compact quote row and the chart window to
 * that framework; later calls hand back the same root. Resume and price pushes refresh the quote
 * row on the UI thread, ask the framework to refresh its data and redraw the window. Toolbar
 * clicks either act at once or open a dialog whose selection updates the framework and, for
 * period, product and plot type, saves the choice in GTConfig.
 */
package com.gt.ui.charts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Price;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.ProductSequencer;
import com.gt.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.MainTabTitleBar.TitleBarController;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.charts.dialog.ChartIndicatorListSelectDialog;
import com.gt.ui.charts.dialog.ChartTypeListDialog;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.symbols.MOrderClickAction;
import com.gt.ui.symbols.POrderClickAction;
import com.gt.ui.symbols.QuoteListDataAdapter;
import com.gt.ui.symbols.QuoteListDataAdapter.QuoteItemDisplayData;
import com.gt.util.PixelConverter;

import java.util.ArrayList;
import java.util.List;

public class MainChartFragment extends PushMsgTabFragment
		implements View.OnClickListener,
		ChartFramework.ChartTouchActionListener {

	/**
	 * Package-private so OnScrollAction can reach the framework and both order click actions
	 * directly; all are created in onCreate and shared by every view this fragment returns.
	 */
	ChartFramework chartFramework;
	MainChartWindow chartWindow;
	OrderIntentHandler orderIntentHandler;
	
	POrderClickAction pendingOrderClickAction;
	MOrderClickAction marketOrderClickAction;
	private QuoteChartDataAdapter dataAdapter;

	/**
	 * Gates the compact quote row: when true the row is inflated from its stub and refreshed on
	 * resume, price pushes and product changes.
	 */
	boolean quoteListVisible = true;
	private MainTabTitleBar.TitleBarController titleBarController;
	private QuoteListDataAdapter.QuoteListItemContent quoteItemContent;
	
	/**
	 * Cached so the layout is inflated and wired only once per fragment instance.
	 */
	private View rootView;
	
	/**
	 * The saved product code is used if it exists in ProductMgr, otherwise the code at index 0; if
	 * even that is null the code becomes "", so the framework is never given null here.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Determine the product code
		String prdCode = GTConfig.getInstance().getChartPrdCode();
		if (prdCode == null) {
			prdCode = ProductMgr.getIndexProductCode(0);
		}
		if (!ProductMgr.isProductExist(prdCode)) {
			// the saved product code does not exist
			prdCode = ProductMgr.getIndexProductCode(0);
		}
		if (prdCode == null) {
			prdCode = "";
		}
		
		// Instantiate the framework
    	chartFramework = new ChartFramework(getActivity());
    	
    	chartFramework.setProductCode(prdCode);
    	chartFramework.setPrecision(ProductMgr.getPrecision(prdCode));
    	chartFramework.setPeriodicity(GTConfig.getInstance().getPeriodicity());
    	chartFramework.setTimelineScale(GTConfig.getInstance().getTimelineScale());
    	chartFramework.setTouchActionListener(this);

    	// custom data adapter for chart
    	dataAdapter = new QuoteChartDataAdapter(getActivity(), chartFramework);
    	
    	// Created before any view exists because the quote row listener and OnScrollAction call
    	// into them.
    	orderIntentHandler = new OrderIntentHandler(getActivity());
    	pendingOrderClickAction = new POrderClickAction(this);
    	marketOrderClickAction = new MOrderClickAction(this);
    	
		// Paired with uninit in onDestroy.
		AnalysisIndicatorMgr.instance().configure();
		
		// Keep this fragment in the main tab activity's bundle under "main_chart"
		getFragmentManager().putFragment(MainTabActivity.getInstance().getExtras(), "main_chart", this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clear up the resources
		AnalysisIndicatorMgr.instance().uninit();
		// The chart window, reused by each view of this fragment, set itself as the formulas
		// listener when it was built.
		GTConfig.getInstance().setFormularsChangedListener(null);
		
	}
	
	/**
	 * Each button found in the layout gets this fragment as its click listener; an id missing from
	 * the layout is skipped.
	 */
	private final int[] toolbarButtonIds = new int[] {
			R.id.main_chart_toolbar_autoupdate,
			R.id.main_chart_toolbar_products,
			R.id.main_chart_toolbar_period,
			R.id.main_chart_toolbar_plot_type,
			R.id.main_chart_toolbar_indicator,
			R.id.main_chart_toolbar_scrollleft,
			R.id.main_chart_toolbar_scrollright
	};
	
	/**
	 * The product is resolved again on every call because the saved code may have changed since
	 * onCreate. An empty result returns no view. A disabled product is replaced by the first
	 * enabled one in index order. A code that differs from the framework's pushes the new
	 * precision and drops cached data with invalidateData(true).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String prdCode = GTConfig.getInstance().getChartPrdCode();
		if (!ProductMgr.isProductExist(prdCode)) {
			prdCode = ProductMgr.getIndexProductCode(0);
		}
		
		if (prdCode == null || prdCode.isEmpty()) {
			return null;
		}
		if (!ProductMgr.isProductEnabled(prdCode)) {
			// find the first enabled product
			for (int i = 0; i < ProductMgr.getInstance().getNumOfProducts(); i++) {
				prdCode = ProductMgr.getIndexProductCode(i);
				if (ProductMgr.isProductEnabled(prdCode)) {
					break;
				} else {
					// Cleared so that if no product is enabled the loop ends with null rather than
					// the last disabled code.
					prdCode = null;
				}
			}
		}
		if (chartFramework.getProductCode() == null ||
				!chartFramework.getProductCode().equals(prdCode)) {
			// product has changed
			ProductPrecision prdPrec = ProductMgr.getPrecision(prdCode);
			
			chartFramework.setProductCode(prdCode);
	    	chartFramework.setPrecision(prdPrec);
	    	chartFramework.invalidateData(true);
		}
    	
		// On later calls the cached root is detached from its previous parent and returned, so the
		// wiring below runs only for the first view; the product update above still applies each
		// time.
		if (rootView == null) {
			try {
				rootView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.fragment_chart), container, false);
			} catch (InflateException e) {
				e.printStackTrace();
			}
		} else {
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
			return rootView; // skip re-init of view
		}

		{
			// A ViewStub can be inflated only once, which holds because this block runs only when
			// the root was just inflated. The row gets 8dp horizontal and 4dp vertical padding.
			ViewStub s = (ViewStub) rootView.findViewById(R.id.quote_listitem_stub);
			if (s != null && quoteListVisible) {
				s.setLayoutResource(GTLayoutMgr.resolveLayoutId(R.layout.listitem_quote_compact));
				View v = s.inflate();
				v.setBackgroundResource(R.drawable.listitem_background_down);
				v.setPadding(PixelConverter.dpToPx(getResources(), 8),
						PixelConverter.dpToPx(getResources(), 4),
						PixelConverter.dpToPx(getResources(), 8),
						PixelConverter.dpToPx(getResources(), 4));
				QuoteItemDisplayData q = new QuoteItemDisplayData(getResources());
				quoteItemContent = QuoteListDataAdapter.QuoteListItemContent.create(q, v);
				// Ask and bid taps both go to itemClickListener, which reads the product and
				// action from the tapped view's tags.
				quoteItemContent.askView.setOnClickListener(itemClickListener);
				quoteItemContent.bidView.setOnClickListener(itemClickListener);
				refreshQuoteItem(true);
			}
		}
		
		// setFramework must come before setDataAdapter, because the window forwards the adapter to
		// its framework.
		chartWindow = (MainChartWindow) rootView.findViewById(R.id.chartwindow);
		chartWindow.setFramework(chartFramework);
		chartWindow.setDataAdapter(dataAdapter);

		// initialize button actions
		for (int buttonId : toolbarButtonIds) {
			ImageButton button = (ImageButton) rootView.findViewById(buttonId);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
		// The icon is taken from the framework's state, which survives view recreation.
		ImageButton autoUpdateButton = (ImageButton) rootView.findViewById(R.id.main_chart_toolbar_autoupdate);
		if (autoUpdateButton != null) {
			autoUpdateButton.setImageResource(chartFramework.isAutoUpdate() ? R.drawable.chart_toolbtn_autoupdate_on : R.drawable.chart_toolbtn_autoupdate_off);
		}
		
		return rootView;
	}

	/**
	 * A tapped view without a product code tag is ignored; the action tag is unboxed, so it must
	 * be set whenever the product tag is.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String prdCode = (String) v.getTag(R.id.product_code);
			int action = (Integer) v.getTag(R.id.action);

			if (prdCode != null) {
				orderIntentHandler.showOrderSetting(getActivity(), prdCode, action);
			}
		}
	};

	/**
	 * Built once and cached. For a demo account a right button with the demo icon and text is
	 * added, at size 14, or 9.5 when the language is en_US.
	 */
	@Override
	public TitleBarController getTitleBarController() {
		if (titleBarController == null) {
			titleBarController = new TitleBarController();
			titleBarController.setTitleVisible(true);
			titleBarController.setTitle(R.string.title_main_chart);
			if (GTConfig.getInstance().isDemoAccount()){
				float size = 14;
				if (GTConfig.getInstance().getLanguage().equals("en_US"))
					size = 9.5f;
				titleBarController.setRightButton(true, R.drawable.demo_icon_small_tabtitle, null);
				titleBarController.setRightButtonText(R.string.title_demoService, size);
			}
		}
		return titleBarController;
	}

	/**
	 * Pushes the current price of the framework's product into the quote row; load is passed
	 * through unchanged.
	 */
	private void refreshQuoteItem(boolean load) {
		if (quoteListVisible) {
			String productCode = chartFramework.getProductCode();
			ProductMgr prodMgr = ProductMgr.getInstance();
			Price price = prodMgr.getPrice(productCode);
			quoteItemContent.update(price, load);
		}
	}
	
	/**
	 * Price pushes may arrive off the UI thread; runOnUiThread runs the shared runnable at once on
	 * the UI thread and posts it from any other.
	 */
	private void scheduleUiUpdate() {
		getActivity().runOnUiThread(updateRunnable);
	}
	
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			refreshQuoteItem(true);
		}
	};
	
	/**
	 * Prices may have changed while paused. The NullPointerException catch covers, for example,
	 * chartWindow being null when onCreateView returned no view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			if (quoteListVisible) {
				scheduleUiUpdate();
			}
			chartFramework.refreshData();
			chartWindow.updateTitle();
			chartWindow.postInvalidate();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPriceUpdate(String prdCode) {
		// Reacts to the charted product or to any code containing an asterisk; every other product
		// is ignored.
		if (prdCode.equals(chartFramework.getProductCode()) || prdCode.contains("*")) {
			try {
				if (quoteListVisible) {
					scheduleUiUpdate();
				}
				chartFramework.refreshData();
				chartWindow.updateTitle();
				chartWindow.postInvalidate();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dialog-building branches set dialog, which is shown once after the switch through the
		// child fragment manager; the other branches act directly.
		ActionDialog dialog = null;
		switch (v.getId()) {
		case R.id.main_chart_toolbar_autoupdate:
			// toggle button
			boolean autoUpdate = chartFramework.toggleAutoUpdate();
			ImageButton toolBtn = (ImageButton) v;
			toolBtn.setImageResource(autoUpdate ? R.drawable.chart_toolbtn_autoupdate_on : R.drawable.chart_toolbtn_autoupdate_off);
			
			// force invalidate
			v.invalidate();
			chartWindow.invalidate();
			break;
		case R.id.main_chart_toolbar_period:
			ActionDialog.DialogItemAction periodListAction = new ActionDialog.DialogItemAction() {
				@Override
				public void onItemAction(int position, int value) {
					Periodicity period;
					// A position past Periodicity.VALUES falls back to its first entry, e.g. a
					// list resource longer than VALUES.
					if (position >= Periodicity.VALUES.length) {
						period = Periodicity.VALUES[0];
					} else {
						period = Periodicity.VALUES[position];
					}
					chartFramework.setPeriodicity(period);
			    	// Cached bars belong to the old period, so data is invalidated before the new
			    	// period is saved.
			    	chartFramework.invalidateData(true);
			    	// store new settings
			    	GTConfig.getInstance().setPeriodicity(period);
			    	GTConfig.getInstance().savePeriodicity();
				}
			};
			dialog = ActionDialog.newInstance(v.getId(),
					getResources().getString(R.string.period_dialog_title),
					getResources().getStringArray(R.array.chart_period_list),
					periodListAction);
			break;
		case R.id.main_chart_toolbar_products:
			// The sequence is applied first so the list order follows the configured sequence.
			GTConfig.getInstance().applySequence();
			List<ProductSequencer.ProductIndex> productIndexList = ProductSequencer.getInstance().getProductIndexList();
        	
        	// Prepare productCode-name mapping
        	List<String> productCodes = new ArrayList<String>();
        	productCodes.clear();
        	List<String> productNames = new ArrayList<String>();
        	productNames.clear();
        	for (ProductSequencer.ProductIndex index : productIndexList) {
        		productCodes.add(index.productCode);
        		productNames.add(index.name);
        	}

			ActionDialog.DialogItemAction prdListAction = new ActionDialog.DialogItemAction() {
				@Override
				public void onItemAction(int position, int value) {
					// position indexes productCodes, which is filled in the same order as the
					// names shown in the dialog.
					String newPrdCode = productCodes.get(position);
					ProductPrecision prdPrec = ProductMgr.getPrecision(newPrdCode);
					chartFramework.setProductCode(newPrdCode);
			    	chartFramework.setPrecision(prdPrec);
			    	chartFramework.invalidateData(true);
			    	// store new settings
			    	GTConfig.getInstance().setChartPrdCode(newPrdCode);
			    	GTConfig.getInstance().saveChartPrdCode();
			    	if (quoteListVisible) {
			    		refreshQuoteItem(true);
			    	}
				}
			};

			dialog = ActionDialog.newInstance(v.getId(),
					getResources().getString(R.string.chart_products_dialog_title),
					productNames.toArray(new String[productNames.size()]),
					prdListAction);
			// customize the list dialog
			dialog.setListMode(true);
			// Only a cancel button is shown and a selection closes the dialog.
			dialog.setNegativeButton(getResources().getString(R.string.order_popup_list_button_cancel), true);
			dialog.setPositiveButton(null, false);
			dialog.setDismissOnSelect(true);
			dialog.setIconVisible(false);
			break;
		case R.id.main_chart_toolbar_plot_type:
			ActionDialog.DialogItemAction typeListAction = new ActionDialog.DialogItemAction() {
				@Override
				public void onItemAction(int position, int dummy) {
					// position maps through the int resource array to a renderer type; a position
					// outside the array is ignored.
					int chartTypeIds[] = getResources().getIntArray(R.array.chart_type_list_ids);
					if (chartTypeIds != null && position < chartTypeIds.length) {
						ChartRendererFactory.ChartRendererType rendererType = ChartRendererFactory.ChartRendererType.fromValue(chartTypeIds[position]);
						chartWindow.setRenderer(rendererType);
						chartWindow.invalidate();
						// store new settings
				    	GTConfig.getInstance().setChartRendererType(rendererType);
				    	GTConfig.getInstance().saveChartRendererType();
					}
				}
			};
			dialog = ChartTypeListDialog.newInstance(getResources(), v.getId(), typeListAction);
			break;
		case R.id.main_chart_toolbar_indicator:
			// The dialog receives the current product code and handles the selection itself.
			dialog = ChartIndicatorListSelectDialog.newInstance(getActivity(), v.getId(),
					chartFramework.getProductCode(),
					getResources().getString(R.string.studies_dialog_title),
					getResources().getStringArray(R.array.main_chart_studies_analytic_indicator_list));
			break;
		case R.id.main_chart_toolbar_scrollleft:
			// The framework's window request is shifted one step and the window reloaded.
			chartFramework.setWindowRequest(chartFramework.getWindowRequest().shiftLeft());
			chartFramework.reloadWindow();
			break;
		case R.id.main_chart_toolbar_scrollright:
			chartFramework.setWindowRequest(chartFramework.getWindowRequest().shiftRight());
			chartFramework.reloadWindow();
			break;
		}
		if (dialog != null) {
			dialog.showDialog(getActivity(), getChildFragmentManager());
		}
	}
	
	// Callback methods for touch action
	@Override
	public void onLongPress(MotionEvent event, BaseXYPlot plot) {
	}

	/**
	 * Long press, double tap and single tap are all ignored by this fragment.
	 */
	@Override
	public void onDoubleTap(MotionEvent event, BaseXYPlot plot) {
	}

	@Override
	public void onSingleTap(MotionEvent event, BaseXYPlot plot) {
	}
	
}
