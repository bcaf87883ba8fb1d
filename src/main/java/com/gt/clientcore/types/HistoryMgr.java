/*
 * Gives Java access to native history lists of orders, deals, credit records and settlement
 * records through one shared object. Orders and deals come back by index as Order and Deal
 * objects. Credits and settles come back as long values, which are then passed to the matching
 * record accessors below. getSubCreditType classifies a text by its prefix in pure Java.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

public class HistoryMgr extends NativeObject
{
	private static final HistoryMgr sInstance = new HistoryMgr();
	
	public static HistoryMgr instance()
	{
		return sInstance;
	}
	
	public native int clearOrderList();
	public native int clearDealList();
	public native int clearCreditList();
	public native int clearSettleList();
	
	public native int getNumOfOrders();
	public native int getNumOfDeals();
	public native int getNumOfCredits();
	public native int getNumOfSettles();

	public native boolean isNoMoreOrders();
	public native boolean isNoMoreDeals();
	public native boolean isNoMoreCredits();

	public native Order getIndexOrder(int index);
	public native Deal getIndexDeal(int index);
	/**
	 * These return a long that the credit and settle accessors take as their record argument,
	 * rather than a wrapper object.
	 */
	public native long getCredit(int index);
	public native long getSettle(int index);
	
	// Credit record accessors
	public native double getCreditChange(long pCreditRecord);
	public native double getCreditBeforeChange(long pCreditRecord);
	public native double getCreditAfterChange(long pCreditRecord);
	public native long getCreditId(long pCreditRecord);
	public native long getCreditCreateTime(long pCreditRecord);
	public native int getCreditType(long pCreditRecord);
	public native String getCreditExt(long pCreditRecord);
	public native String getCreditComment(long pCreditRecord);
	
	/**
	 * Trims the text, then tests the prefixes in order and returns the number of the first match,
	 * or -1 if none match. Matching is case-sensitive, so " DEPOSIT01" gives 1 but "deposit" gives
	 * -1. A null argument throws NullPointerException from trim.
	 */
	public static int getSubCreditType(String extStr)
	{
		extStr = extStr.trim();
		
		return extStr.startsWith("NETPAY")  ? 0 
		: extStr.startsWith("DEPOSI") ? 1
		: extStr.startsWith("CANCWD") ? 2 
		: extStr.startsWith("ACDRAW") ? 3
		: extStr.startsWith("ADJUST") ? 4
		: -1;
	}
	
	// Settle record accessors
	public native long getSettleId(long pSettleRecord);
	public native long getSettleCreateTime(long pSettleRecord);
	public native double getSettleWager(long pSettleRecord);
	public native double getSettleBeforeAmount(long pSettleRecord);
	public native double getSettleAfterAmount(long pSettleRecord);
	public native double getSettleAmount(long pSettleRecord);
	public native double getSettleInterest(long pSettleRecord);
	public native double getSettleInvest(long pSettleRecord);
	public native double getSettleDivest(long pSettleRecord);
	public native double getSettleCommission(long pSettleRecord);
	public native double getSettleProfit(long pSettleRecord);
	public native double getSettleRealizedProfit(long pSettleRecord);
}
