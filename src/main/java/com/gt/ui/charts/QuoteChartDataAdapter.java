/*
 * Fills a QuotesDispInfo for the framework's product code and periodicity, which are read anew on
 * every loadQuotes call.
 */
package com.gt.ui.charts;

import android.app.Activity;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;

/**
 * The bar source of a ChartFramework: the bars of its product and periodicity from the QuoteMgr of
 * the product, with the configured indicators computed over them.
 */
public class QuoteChartDataAdapter
{
	private final ChartFramework framework;

	public QuoteChartDataAdapter(Activity activity, ChartFramework framework)
	{
		this.framework = framework;
	}

	/**
	 * Merges the latest price into the product's bars, copies those of the framework's periodicity
	 * into info and computes the indicators; an unknown product leaves info without bars.
	 */
	public void loadQuotes(QuotesDispInfo info)
	{
		QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(framework.getProductCode());
		Periodicity periodicity = framework.getPeriodicity();
		if (quoteMgr == null || periodicity == null) {
			info.quoteList.bars.clear();
		} else {
			// Run before load, so the copied bars already include the newest price.
			ProductMgr.getInstance().updateLatestQuote(quoteMgr);
			quoteMgr.load(info.quoteList, periodicity);
			// Computed over the list just loaded, so the indicators line up with its bars.
			quoteMgr.calcIndicators(info.quoteList);
		}
		// Set in both branches, since ChartFramework reads count rather than the list size; an
		// unknown product gives 0.
		info.count = info.quoteList.bars.size();
	}
}
