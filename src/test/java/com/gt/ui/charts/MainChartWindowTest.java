/*
 * Renders the chart window into a bitmap through a recording Canvas and checks what it drew
 * against bar data and indicator values. setUp initialises GTManager, the config and the
 * indicators, then wires a ChartFramework for the first index product at H01 into the window
 * inflated from fragment_chart. draw measures and lays out the layout at 480x800, records drawLine
 * and drawPath calls as Op values and saves a PNG. assertCandles derives the price axis y = a - b
 * * value from the first wick; assertLine and scale check each path on that axis or on its pane's
 * own axis. Tests that change indicator settings restore them in finally, since
 * AnalysisIndicatorMgr and GTConfig are singletons shared by every test.
 */
package com.gt.ui.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.AnalysisIndicatorMgr.FormularKindIndex;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.ColorPickerDialog;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;
import com.gt.ui.charts.dialog.ChartIndicatorListSelectDialog;
import com.gt.ui.charts.dialog.ChartTypeListDialog;
import com.gt.ui.charts.indicators.SignalLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chart window of the chart tab on the native stand-in's bars, as MainChartFragment sets it up. */
@RunWith(RobolectricTestRunner.class)
public class MainChartWindowTest {

	private FragmentActivity activity;
	private ChartFramework framework;
	private MainChartWindow window;
	private View root;

	@Before
	public void setUp() {
		// Asserted so that a failed initialisation stops the test here rather than in a later null
		// access.
		assertTrue(GTManager.initialize(null, true));
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTConfig.getInstance().initPrefs(activity);
		GTConfig.getInstance().loadAccountPrefs(activity);
		AnalysisIndicatorMgr.instance().configure();
		// Index 0 of the index products; precision and the H01 period are set on the framework
		// before the window gets it.
		String code = ProductMgr.getIndexProductCode(0);
		framework = new ChartFramework(activity);
		framework.setProductCode(code);
		framework.setPrecision(ProductMgr.getPrecision(code));
		framework.setPeriodicity(Periodicity.H01);
		root = LayoutInflater.from(activity).inflate(R.layout.fragment_chart, null);
		// The window comes from the real fragment layout, so the insets and panes are those the
		// app uses.
		window = (MainChartWindow) root.findViewById(R.id.chartwindow);
		window.setFramework(framework);
		window.setDataAdapter(new QuoteChartDataAdapter(activity, framework));
	}

	/** One drawLine, drawRect or drawPath (its vertices) with the paint's colour. */
	private static class Op {
		/**
		 * 'L' for a drawLine, 'P' for a drawPath; draw records no other kind.
		 */
		final char kind;
		final int color;
		/**
		 * x0, y0, x1, y1 for a line; x, y pairs in drawing order for a path.
		 */
		final float[] v;

		Op(char kind, int color, float... v) {
			this.kind = kind;
			this.color = color;
			this.v = v;
		}
	}

	/** Draws the window into a 480x800 bitmap, saved as target/screens/name, and returns what it drew. */
	private List<Op> draw(String name) throws Exception {
		final List<Op> ops = new ArrayList<Op>();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Each override records the call and then passes it to super, so the saved PNG shows the
		// same picture that was measured.
		root.draw(new Canvas(bitmap) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				ops.add(new Op('L', paint.getColor(), x0, y0, x1, y1));
				super.drawLine(x0, y0, x1, y1, paint);
			}

			@Override
			public void drawPath(Path path, Paint paint) {
				// Path.approximate returns triples of (fraction, x, y) within 0.5 px; the loop
				// below drops the fraction, so 9 floats become 3 points and 6 floats.
				float[] points = path.approximate(0.5f);
				float[] xy = new float[points.length / 3 * 2];
				for (int i = 0; i < xy.length / 2; i++) {
					xy[2 * i] = points[3 * i + 1];
					xy[2 * i + 1] = points[3 * i + 2];
				}
				ops.add(new Op('P', paint.getColor(), xy));
				super.drawPath(path, paint);
			}
		});
		File dir = new File("target/screens");
		// mkdirs creates target/screens on the first draw and does nothing once it exists.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return ops;
	}

	private List<Op> paths(List<Op> ops) {
		// Keeps drawing order, which the tests rely on to pick MA5 as path 0 or DIF as path 4.
		List<Op> paths = new ArrayList<Op>();
		for (Op op : ops) {
			if (op.kind == 'P') {
				paths.add(op);
			}
		}
		return paths;
	}

	private int color(ThemeColor which) {
		return GTConfig.getInstance().getColorTheme().getColor(which);
	}

	/** Bar index whose middle is at x (leftInset 8 in fragment_chart), -1 between bars. */
	private int barAt(float x) {
		// With bar width 10, x = 23 gives 15/10 - 0.5 = 1.0, which is bar head + 1; x = 28 gives
		// 1.5, which is half a slot off and so returns -1.
		float slot = (x - 8) / framework.getBarWidth() - 0.5f;
		return Math.abs(slot - Math.round(slot)) < 0.01 ? framework.getQuotesDispInfo().viewRange.head + Math.round(slot) : -1;
	}

	/** Each bar in view has a wick from high to low at its x in its direction's colour, all on one y scale; returns {a, b} of y = a - b * value. */
	private double[] assertCandles(List<Op> ops) {
		QuotesDispInfo data = framework.getQuotesDispInfo();
		List<Op> wicks = new ArrayList<Op>();
		List<Integer> candleColors = Arrays.asList(color(ThemeColor.RISE_LINE), color(ThemeColor.DROP_LINE), color(ThemeColor.IDLE_LINE));
		for (Op op : ops) {
			// A wick is a vertical line (x0 == x1) in a candle colour; vertical lines in other
			// colours, such as grid lines, are left out.
			if (op.kind == 'L' && op.v[0] == op.v[2] && candleColors.contains(op.color)) {
				wicks.add(op);
			}
		}
		// One wick per bar in view, or fewer when there are fewer bars than the view holds.
		assertEquals(Math.min(data.count, framework.getBarsInView()), wicks.size());
		BarInfo first = data.getBar(data.viewRange.head);
		// If the first bar has high 1.2 and low 1.0 drawn at y 100 and 140, then b = 40 / 0.2 =
		// 200 and a = 100 + 200 * 1.2 = 340, so the low maps back to 340 - 200 * 1.0 = 140.
		double b = (wicks.get(0).v[3] - wicks.get(0).v[1]) / (first.high - first.low);
		double a = wicks.get(0).v[1] + b * first.high;
		for (int k = 0; k < wicks.size(); k++) {
			BarInfo bar = data.getBar(data.viewRange.head + k);
			Op wick = wicks.get(k);
			assertEquals(data.viewRange.head + k, barAt(wick.v[0]));
			// Index 0 (rise) when close is above open, 1 (drop) when below, 2 (idle) when equal.
			assertEquals(candleColors.get(bar.close > bar.open ? 0 : bar.close < bar.open ? 1 : 2).intValue(), wick.color);
			assertEquals(a - b * bar.high, wick.v[1], 0.01);
			assertEquals(a - b * bar.low, wick.v[3], 0.01);
		}
		return new double[] { a, b };
	}

	/** The path's vertices lie at the bars' x, on y = a - b * expected[bar], but the forming bar. */
	private void assertLine(Op path, double a, double b, double[] expected) {
		int checked = 0;
		for (int i = 0; i < path.v.length; i += 2) {
			int bar = barAt(path.v[i]);
			// Every vertex must sit on a bar's middle within 0.01 of a slot.
			assertTrue(bar >= 0);
			if (bar < framework.getQuotesDispInfo().count - 1) {
				assertEquals(a - b * expected[bar], path.v[i + 1], 0.01);
				checked++;
			}
		}
		assertTrue(checked > 10);
	}

	private double[] closes() {
		QuotesDispInfo data = framework.getQuotesDispInfo();
		double[] closes = new double[data.count];
		for (int i = 0; i < closes.length; i++) {
			closes[i] = data.getBar(i).close;
		}
		return closes;
	}

	/**
	 * Simple moving average of closes: for period 5, entry 4 is the mean of closes 0 to 4; the
	 * entries before period - 1 stay 0.
	 */
	private double[] ma(int period) {
		double[] closes = closes(), ma = new double[closes.length];
		for (int i = period - 1; i < closes.length; i++) {
			for (int j = i - period + 1; j <= i; j++) {
				ma[i] += closes[j] / period;
			}
		}
		return ma;
	}

	private double[] values(String formular, int line) {
		// The series values are cast to Double and indexed like the bars, which assertLine relies
		// on.
		List<?> values = ((SignalLine) AnalysisIndicatorMgr.instance().getIndicator(formular).lines.get(line)).series.values;
		double[] v = new double[values.size()];
		for (int i = 0; i < v.length; i++) {
			v[i] = (Double) values.get(i);
		}
		return v;
	}

	/** The scale {a, b} of y = a - b * value through two vertices of path with different values. */
	private double[] scale(Op path, double[] values) {
		// Starts from the first vertex's bar i and walks later vertices until one whose value
		// differs, since equal values give no slope.
		int i = barAt(path.v[0]), j = i;
		for (int k = 2; values[j] == values[i]; k += 2) {
			j = barAt(path.v[k]);
		}
		// v[2 * (j - i) + 1] is bar j's y only while the path has one vertex per consecutive bar
		// from i on.
		double b = (path.v[2 * (j - i)+1] - path.v[1]) / (values[i] - values[j]);
		return new double[] { path.v[1] + b * values[i], b };
	}

	@Test
	public void drawsTheBarsWithTheMaOverlayAndTheMacdPaneForEachPeriod() throws Exception {
		for (Periodicity period : new Periodicity[] { Periodicity.H01, Periodicity.D01 }) {
			framework.setPeriodicity(period);
			// true makes the framework reload the bars for the new period before the counts are
			// read.
			framework.invalidateData(true);
			QuotesDispInfo data = framework.getQuotesDispInfo();
			QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(framework.getProductCode());
			assertEquals(quoteMgr.getNumOfBars(period.getCode()), data.count);
			// After a reload the view ends on the newest bar.
			assertEquals(data.count - 1, data.viewRange.head + data.viewRange.count - 1);
			assertTrue(framework.getTitle().contains(activity.getResources()
					.getStringArray(R.array.chart_period_list)[Periodicity.indexOf(period)]));

			List<Op> ops = draw("chart_" + period + ".png");
			double[] scale = assertCandles(ops);
			List<Op> paths = paths(ops);
			// MA5, MA10, MA20, MA60 over the bars, then DIF, DEA, MACD in the pane
			assertEquals(7, paths.size());
			assertLine(paths.get(0), scale[0], scale[1], ma(5));
			assertLine(paths.get(3), scale[0], scale[1], ma(60));
			double[] dif = values("MACD", 0);
			// The MACD pane has its own axis, so its scale is derived from the DIF path itself,
			// not from the candles.
			double[] paneScale = scale(paths.get(4), dif);
			assertLine(paths.get(4), paneScale[0], paneScale[1], dif);
			assertLine(paths.get(5), paneScale[0], paneScale[1], values("MACD", 1));
			// The two scales must differ by more than 1 px per unit, which shows the pane is not
			// drawn on the price axis.
			assertTrue(Math.abs(paneScale[1] - scale[1]) > 1);
		}

		// the toolbar's scroll buttons: a window back stays there as prices come, past the newest bars clamps
		QuotesDispInfo data = framework.getQuotesDispInfo();
		int head = data.viewRange.head;
		// shiftLeft moves the view one window back; the refresh afterwards must leave the head
		// there instead of jumping to the newest bar.
		framework.setWindowRequest(framework.getWindowRequest().shiftLeft());
		framework.reloadWindow();
		framework.refreshData();
		assertEquals(head - framework.getBarsInView(), data.viewRange.head);
		// Two shifts right would pass the newest bar, so the head stops at count - barsInView.
		framework.setWindowRequest(framework.getWindowRequest().shiftRight().shiftRight());
		framework.reloadWindow();
		assertEquals(data.count - framework.getBarsInView(), data.viewRange.head);
	}

	private ListView showList(ActionDialog dialog) {
		// Idling after showing the dialog lets the fragment transaction run, so the dialog and its
		// list exist.
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) dialog.getDialog().findViewById(R.id.dialog_list);
	}

	@Test
	public void chartTypeListSwitchesToTheCloseLine() throws Exception {
		final Resources res = activity.getResources();
		ActionDialog.DialogItemAction typeListAction = new ActionDialog.DialogItemAction() {
			@Override
			public void onItemAction(int position, int dummy) {
				// as MainChartFragment's chart type action
				window.setRenderer(ChartRendererType.fromValue(res.getIntArray(R.array.chart_type_list_ids)[position]));
			}
		};
		ListView list = showList(ChartTypeListDialog.newInstance(res, R.id.main_chart_toolbar_plot_type, typeListAction));
		// The list opens with the current chart type checked at position 1; position 2 maps
		// through chart_type_list_ids to LINE.
		assertEquals(1, list.getCheckedItemPosition());
		list.performItemClick(null, 2, 2);
		assertEquals(ChartRendererType.LINE.getValue(), window.getRendererType());

		List<Op> paths = paths(draw("chart_line.png"));
		// The close line is drawn as the first path in the basic line colour, on its own scale
		// derived from the closes.
		assertEquals(color(ThemeColor.BASIC_LINE), paths.get(0).color);
		double[] closes = closes();
		double[] scale = scale(paths.get(0), closes);
		assertLine(paths.get(0), scale[0], scale[1], closes);
	}

	@Test
	public void indicatorListChangesTheOverlayAndThePane() throws Exception {
		ListView list = showList(ChartIndicatorListSelectDialog.newInstance(activity, R.id.main_chart_toolbar_indicator,
				framework.getProductCode(), "", activity.getResources().getStringArray(R.array.main_chart_studies_analytic_indicator_list)));
		// Each id is clicked once; the result below lists only BOLL over the bars and RSI in the
		// pane, so the click on MA takes it off.
		for (String id : new String[] { "MA", "BOLL", "RSI" }) {
			for (int i = 0; i < list.getCount(); i++) {
				Object row = list.getItemAtPosition(i);
				if (row instanceof FormularKindIndex && ((FormularKindIndex) row).id.equals(id)) {
					list.performItemClick(null, i, i);
				}
			}
		}
		// The choices take effect only when the dialog's positive button is pressed.
		list.getRootView().findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("BOLL"), GTConfig.getInstance().getSuperiorFormulars());
		assertEquals(Arrays.asList("RSI"), GTConfig.getInstance().getInferiorFormulars());
		// Reloading the account preferences gives the same pane list, so the choice was saved and
		// not only kept in memory.
		GTConfig.getInstance().loadAccountPrefs(activity);
		assertEquals(Arrays.asList("RSI"), GTConfig.getInstance().getInferiorFormulars());

		List<Op> ops = draw("chart_boll_rsi.png");
		double[] scale = assertCandles(ops);
		List<Op> paths = paths(ops);
		int bollLines = AnalysisIndicatorMgr.instance().getIndicator("BOLL").lines.size();
		// One path per BOLL line and per RSI line; the candles are lines, not paths, so they add
		// nothing here.
		assertEquals(bollLines + AnalysisIndicatorMgr.instance().getIndicator("RSI").lines.size(), paths.size());
		assertLine(paths.get(0), scale[0], scale[1], values("BOLL", 0));
		double[] rsi = values("RSI", 0);
		// RSI's first path follows all of BOLL's paths in drawing order.
		double[] paneScale = scale(paths.get(bollLines), rsi);
		assertLine(paths.get(bollLines), paneScale[0], paneScale[1], rsi);
	}
	/** The settings dialog that the indicator list's setting button of formular id opens. */
	private ChartIndicatorListSelectDialog.SettingDialog settings(String id) {
		ListView list = showList(ChartIndicatorListSelectDialog.newInstance(activity, R.id.main_chart_toolbar_indicator,
				framework.getProductCode(), "", activity.getResources().getStringArray(R.array.main_chart_studies_analytic_indicator_list)));
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof FormularKindIndex && ((FormularKindIndex) row).id.equals(id))
				list.getAdapter().getView(i, null, list).findViewById(R.id.idr_list_item_setting).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		ChartIndicatorListSelectDialog.SettingDialog settings = null;
		// The last SettingDialog among the fragments is returned, or null when none was opened.
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChartIndicatorListSelectDialog.SettingDialog) {
				settings = (ChartIndicatorListSelectDialog.SettingDialog) f;
			}
		}
		return settings;
	}

	@Test
	public void settingsOfAnIndicatorNotDrawnYetShowItsLineColours() {
		ViewGroup colours = (ViewGroup) settings("PBX").getDialog().findViewById(R.id.idr_colors_container);
		// PBX gets all six colour rows, the first named PBX4, even though nothing has drawn it
		// yet.
		assertEquals(6, colours.getChildCount());
		assertEquals("PBX4", ((TextView) colours.getChildAt(0).findViewById(R.id.idr_line_name)).getText().toString());
	}

	@Test
	public void indicatorSettingsChangeTheMaPeriodAndColour() throws Exception {
		ChartIndicatorListSelectDialog.SettingDialog settings = settings("MA");
		View view = settings.getDialog().findViewById(R.id.idr_param_container);
		((EditText) ((ViewGroup) view).getChildAt(0).findViewById(R.id.idr_numeric_param_input)).setText("7");
		((ViewGroup) settings.getDialog().findViewById(R.id.idr_colors_container)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the first colour row opens the colour picker under the tag idr_line_color.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("idr_line_color") instanceof ColorPickerDialog);
		settings.colorChanged(0, 0xFF00FFFF);
		int color = ((SignalLine) AnalysisIndicatorMgr.instance().getIndicator("MA").lines.get(0)).color;
		try {
			settings.getDialog().findViewById(R.id.btn_positive).performClick();
			List<Op> ops = draw("chart_ma7.png");
			Op ma7 = paths(ops).get(0);
			assertEquals(0xFF00FFFF, ma7.color);
			double[] scale = assertCandles(ops);
			assertLine(ma7, scale[0], scale[1], ma(7));
		} finally {
			// Puts period 5 and the old colour back; without this the shared indicator manager
			// would draw MA7 in the other tests.
			AnalysisIndicatorMgr.instance().setFormularParameter("MA", 0, 0, 5);
			AnalysisIndicatorMgr.instance().submitFormularParameterChanges("MA");
			AnalysisIndicatorMgr.instance().setLineColor("MA", 0, color);
		}
	}
}
