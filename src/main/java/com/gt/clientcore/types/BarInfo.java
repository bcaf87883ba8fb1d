/*
 * Mutable holder that the native getBar fills in place. QuoteMgr.load uses a fresh instance per
 * bar, so the copied bars stay independent.
 */
package com.gt.clientcore.types;

/**
 * One bar of a quote series, filled by QuoteMgr.getBar.
 */
public class BarInfo
{
	/** Start of the bar, epoch ms. */
	public long time;
	public double open;
	public double high;
	public double low;
	public double close;
	public double volume;

	public long getTime()
	{
		return time;
	}
}
