/*
 * Checks that the shared indicator manager's MA and MACD lines match values recomputed here from
 * the first product's daily bars. setUp initializes the core, loads the account prefs, configures
 * the manager and loads the bars into data. The tests then run calcIndicators and compare each
 * line's series with a plain average or an exponential average, using a 1e-9 tolerance. The
 * manager is a singleton, so the parameter test restores MA's default in a finally block to keep
 * later tests on period 5.
 */
package com.gt.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.indicators.SignalLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalysisIndicatorMgrTest {

	private final AnalysisIndicatorMgr mgr = AnalysisIndicatorMgr.instance();
	private final QuotesDispInfo data = new QuotesDispInfo();
	private QuoteMgr quoteMgr;
	/** Closes of the loaded bars but the forming one, which may move while the test runs. */
	private double[] closes;

	@Before
	public void setUp() {
		assertTrue(GTManager.initialize(null, true));
		GTConfig.getInstance().loadAccountPrefs(RuntimeEnvironment.getApplication());
		mgr.configure();
		quoteMgr = QuoteMgr.obtainQuoteMgr(ProductMgr.getIndexProductCode(0));
		quoteMgr.load(data.quoteList, Periodicity.D01);
		closes = new double[data.quoteList.bars.size() - 1];
		for (int i = 0; i < closes.length; i++) {
			closes[i] = data.getBar(i).close;
		}
	}

	private SignalLine line(String id, int index) {
		return (SignalLine) mgr.getIndicator(id).lines.get(index);
	}

	/**
	 * Plain average of the period closes ending at end, inclusive. For example, end 4 and period 5
	 * average closes[0] through closes[4].
	 */
	private double mean(int end, int period) {
		double sum = 0;
		for (int i = end - period + 1; i <= end; i++) {
			sum += closes[i];
		}
		return sum / period;
	}

	private void assertMa(SignalLine line, int period) {
		assertEquals("MA" + period, line.name);
		// A period-n average first exists at index n-1, and the slot just before it must be NaN.
		// For MA5, the series begins at 4 and index 3 is NaN.
		assertEquals(period - 1, line.series.begin);
		assertTrue(Double.isNaN((Double) line.series.values.get(period - 2)));
		for (int i = period - 1; i < closes.length; i++) {
			assertEquals(mean(i, period), (Double) line.series.values.get(i), 1e-9);
		}
	}

	/**
	 * Exponential average seeded with the first value and weighted 2/(k+1), e.g. 2/13 for k = 12.
	 * It has no warm-up gap, so DIF and DEA are compared from index 0.
	 */
	private static double[] ema(double[] x, int k) {
		double[] e = new double[x.length];
		e[0] = x[0];
		for (int i = 1; i < x.length; i++) {
			e[i] = e[i - 1] + 2.0 / (k + 1) * (x[i] - e[i - 1]);
		}
		return e;
	}

	@Test
	public void maAndMacdFollowTheBars() {
		// MA60 needs at least 60 closes before it has any value to compare.
		assertTrue(closes.length >= 60);
		quoteMgr.calcIndicators(data.quoteList);

		int[] periods = { 5, 10, 20, 60 };
		for (int j = 0; j < periods.length; j++) {
			assertMa(line("MA", j), periods[j]);
		}

		double[] e12 = ema(closes, 12), e26 = ema(closes, 26), dif = new double[closes.length];
		for (int i = 0; i < dif.length; i++) {
			dif[i] = e12[i] - e26[i];
		}
		double[] dea = ema(dif, 9);
		assertEquals("DIF", line("MACD", 0).name);
		assertEquals("MACD", line("MACD", 2).name);
		for (int i = 0; i < closes.length; i++) {
			assertEquals(dif[i], (Double) line("MACD", 0).series.values.get(i), 1e-9);
			assertEquals(dea[i], (Double) line("MACD", 1).series.values.get(i), 1e-9);
			assertEquals(2 * (dif[i] - dea[i]), (Double) line("MACD", 2).series.values.get(i), 1e-9);
		}
	}

	@Test
	public void submittedParameterChangesTheLine() {
		// Parameter index 4 of MA's first line is refused and index 0 accepted. Setting only
		// stages the change: the value still reads 5 until submitFormularParameterChanges.
		assertFalse(mgr.setFormularParameter("MA", 0, 4, 7));
		assertTrue(mgr.setFormularParameter("MA", 0, 0, 7));
		assertEquals(5, mgr.getFormularContent("MA").parameters[0][0], 0);
		mgr.submitFormularParameterChanges("MA");
		try {
			assertEquals(7, mgr.getFormularContent("MA").parameters[0][0], 0);
			quoteMgr.calcIndicators(data.quoteList);
			assertMa(line("MA", 0), 7);
		} finally {
			mgr.setFormularParameter("MA", 0, 0, 5);
			mgr.submitFormularParameterChanges("MA");
		}
	}
}
