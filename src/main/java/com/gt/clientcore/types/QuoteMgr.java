/*
 * Keeps one QuoteMgr per product code in a shared map, each wrapping the native handle of that
 * product's bar series. obtainQuoteMgr creates entries on demand and resetAll forgets them all.
 * load copies the bars of one periodicity into a QuoteList. calcIndicators points the native side
 * at that periodicity before running the indicator manager over it.
 */
package com.gt.clientcore.types;

import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.util.NativeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bar series of one product, one per Periodicity, kept by the native library behind handle.
 * Bar indexes run from 0, the oldest bar; indicator series use the same indexes.
 */
public class QuoteMgr extends NativeObject
{
	/**
	 * Raw map from product code to QuoteMgr; every access to it is synchronized on the map itself.
	 */
	private static final Map quoteMgrs = new HashMap();

	private String productCode;

	/**
	 * Bars of one product and periodicity copied from a QuoteMgr; bars.get(0) is bar firstIndex.
	 */
	public static class QuoteList
	{
		public String productCode;
		public Periodicity periodicity;
		public int firstIndex;
		public final List bars = new ArrayList();

		/** null outside the copied bars. */
		public BarInfo getBar(int index)
		{
			int i = index - firstIndex;
			return (i >= 0 && i < bars.size()) ? (BarInfo) bars.get(i) : null;
		}
	}

	/**
	 * null when the library knows no such product.
	 */
	public static QuoteMgr obtainQuoteMgr(String productCode)
	{
		synchronized (quoteMgrs) {
			QuoteMgr quoteMgr = (QuoteMgr) quoteMgrs.get(productCode);
			if (quoteMgr == null) {
				long quoteHandle = getQuoteHandle(productCode);
				// A zero handle is not cached, so asking again for the same code asks the library
				// again.
				if (quoteHandle != 0) {
					quoteMgr = new QuoteMgr();
					quoteMgr.handle = quoteHandle;
					quoteMgr.productCode = productCode;
					quoteMgrs.put(productCode, quoteMgr);
				}
			}
			return quoteMgr;
		}
	}

	public static void resetAll()
	{
		synchronized (quoteMgrs) {
			// After clearing, the next obtainQuoteMgr for a code asks the library for a new handle
			// and builds a new QuoteMgr.
			quoteMgrs.clear();
		}
	}

	/**
	 * Copies every bar of periodicity into list.
	 */
	public void load(QuoteList list, Periodicity periodicity)
	{
		int code = periodicity.getCode();
		list.productCode = productCode;
		list.periodicity = periodicity;
		// Copies always start at bar 0, so list positions match series indexes as long as no bar
		// is left out.
		list.firstIndex = 0;
		list.bars.clear();
		int num = getNumOfBars(code);
		for (int i = 0; i < num; i++) {
			BarInfo bar = new BarInfo();
			// A bar that getBar reports as missing is left out of the list.
			if (getBar(code, i, bar)) {
				list.bars.add(bar);
			}
		}
	}

	/**
	 * Computes the configured superior and inferior indicators over the bars of list's
	 * periodicity.
	 */
	public void calcIndicators(QuoteList list)
	{
		// The native periodicity is set first because the indicator calls compute over whichever
		// series it names. Superior indicators then run before inferior ones.
		setPeriodicity(list.periodicity.getCode());
		AnalysisIndicatorMgr.instance().calcSuperiorIndicators(this);
		AnalysisIndicatorMgr.instance().calcInferiorIndicators(this);
	}

	/* ***************************** Native methods *****************************/

	/** Handle of the product's series, 0 for an unknown, null or empty code. */
	private static native long getQuoteHandle(String productCode);

	public native int getNumOfBars(int periodicityCode);

	/** Fills bar with bar index; false when there is no such bar. */
	public native boolean getBar(int periodicityCode, int index, BarInfo bar);

	/** Picks the series AnalysisIndicatorMgr.calcAnalysisIndicator computes over. */
	private native void setPeriodicity(int periodicityCode);
}
