/*
 * Represents a position held in native memory in two ways. One is a Java-side snapshot, filled
 * when cloneNative() makes native code call back the private multi-argument cloneNative. The other
 * is a set of getNative* accessors that read the native record through the handle each time. The
 * plain getters return only the snapshot, so they hold defaults (null, zero, the construction
 * time) until cloneNative() has run, and keep old values until it runs again. nativeUpdate and
 * nativeUpdateByPosID call native update routines on the same handle.
 */
package com.gt.clientcore.types;

import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;
import com.gt.util.StringFormatter;

import java.util.Date;

public class Position extends NativeObject{
	
	private String orderId;

	private String productCode;

	private double tradeUnit;

	private int tradeDirection;

	private double swap;
	
	private double lot;

	private double openPrice;

	private double closePrice;

	private double margin;

	private long positionId;

	private double profit;
	
	private double netProfit;
	
	/**
	 * Created once and mutated in place by the callback through setTime, so getOpenTime hands out
	 * the same Date object, whose value changes on each later cloneNative().
	 */
	private java.util.Date openTime = new java.util.Date();
	
	public Position(){
		
	}
    
    // Invoked from native code by cloneNative(long)
    private void cloneNative(String orderId, String productCode, double tradeUnit,
                      int tradeDirection, double swap, double lot,
                      double openPrice, double closePrice, double margin,
                      long positionId, double profit, double netProfit, long openTime) {
    	
        // Doubles are passed through DoubleConverter.trimPrecision at copy time, so the snapshot
        // getters return already-trimmed values; orderId, tradeDirection and positionId are stored
        // as received.
        this.orderId = orderId;
        this.productCode = productCode;
        this.tradeUnit = DoubleConverter.trimPrecision(tradeUnit);
        this.tradeDirection = tradeDirection;
        this.swap = DoubleConverter.trimPrecision(swap);
        this.lot = DoubleConverter.trimPrecision(lot);
        this.openPrice = DoubleConverter.trimPrecision(openPrice);
        this.closePrice = DoubleConverter.trimPrecision(closePrice);
        this.margin = DoubleConverter.trimPrecision(margin);
        this.positionId = positionId;
        this.profit = DoubleConverter.trimPrecision(profit);
        this.netProfit = DoubleConverter.trimPrecision(netProfit);
        this.openTime.setTime(openTime);

    }
	
	public String format(double price){
        ProductPrecision productPrecision = ProductMgr.getPrecision(getProductCode());
        
        return productPrecision == null ? StringFormatter.formatNumber(price) : productPrecision.format(price);
     } 
	
	/**
	 * Entry point for refreshing the snapshot; it must run before the plain getters return data
	 * from the native record.
	 */
	public void cloneNative(){
		cloneNative(handle);
	}


	public String getOrderId() {
		return orderId;
	}

	/**
	 * The only snapshot getter with a fallback: if no product code has been copied yet, or it is
	 * empty, it reads the code from native and caches it, so format and getProfitPoint work even
	 * before cloneNative().
	 */
	public String getProductCode() {
		if(productCode == null || productCode.isEmpty()){
			productCode = getNativeProductCode();
		}
		return productCode;
	}

	public double getTradeUnit() {
		return tradeUnit;
	}
	
	public int getTradeDirection() {
		return tradeDirection;
	}

	public double getSwap() {
		return swap;
	}
	
	public double getLot() {
		return lot;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public double getMargin() {
		return margin;
	}

	public long getPositionId() {
		return positionId;
	}

	public double getProfit() {
		return profit;
	}
	
	public double getNetProfit() {
		return netProfit;
	}

	public java.util.Date getOpenTime() {
		return openTime;
	}
	
	/**
	 * Converts the live native price difference into points by scaling by 10 to the product's
	 * digit count; for example, a difference of 0.0012 with 4 digits gives 0.0012 × 10^4 = 12,
	 * subject to floating-point rounding. It mixes live native data with the possibly cached
	 * product code.
	 */
	public double getProfitPoint(){
		return getNativePriceDiff() * Math.pow(10, ProductMgr.getProductDigits(getProductCode()));
	}
	
	/**
	 * From here the getNative* methods bypass the snapshot and query native code on each call; the
	 * double ones apply trimPrecision as the callback does, except getNativePriceDiff, which
	 * returns the raw value.
	 */
	public String getNativeOrderId(){
		return getOrderId(handle);
	}
	
	public String getNativeProductCode(){
		return getProductCode(handle);
	}
	
	public double getNativeTradeUnit(){
		return DoubleConverter.trimPrecision(getTradeUnit(handle));
	}
	
	public int getNativeTradeDirection(){
		return getTradeDirection(handle);
	}
	
	public double getNativeSwap(){
		return DoubleConverter.trimPrecision(getSwap(handle));
	}
	
	public double getNativeLot(){
		return DoubleConverter.trimPrecision(getLot(handle));
	}
	public double getNativeCurrentLot(){
		return DoubleConverter.trimPrecision(getCurrentLot(handle));
	}
	
	public double getNativeOpenPrice(){
		return DoubleConverter.trimPrecision(getOpenPrice(handle));
	}
	
	public double getNativeClosePrice(){
		return DoubleConverter.trimPrecision(getClosePrice(handle));
	}
	
	public double getNativeMargin(){
		return DoubleConverter.trimPrecision(getMargin(handle));
	}	
	
	public long getNativePositionId(){
		return getPositionId(handle);
	}
	
	public double getNativePriceDiff(){
		return getPriceDiff(handle);
	}
	
	public double getNativeProfit(){
		return DoubleConverter.trimPrecision(getProfit(handle));
	}
	
	public double getNativeNetProfit(){
		return DoubleConverter.trimPrecision(getNetProfit(handle));
	}
	
	/**
	 * Returns the Date produced by native code, which is distinct from the snapshot's openTime
	 * field.
	 */
	public java.util.Date getNativeOpenTime(){
		return getOpenTime(handle);
	}
	
	public String getNativeForexTrade(int tradeDirection){
		return getForexTrade(handle, tradeDirection);
	}
	
	/**
	 * The flag is forwarded unchanged to native code, which alone decides how it affects the rate;
	 * the result is then trimmed.
	 */
	public double getNativeForexCurrencyRate(boolean bSwap){
		return DoubleConverter.trimPrecision(getForexCurrencyRate(handle, bSwap));
	}
	
	public String getNativeExtendData() {
		return getExtendData(handle);
	}
	
    public void nativeUpdate(){
    	update(handle);
    }
    
    public void nativeUpdateByPosID(){
    	updateByPosID(handle);
    }

	/**
	 * Instance natives, unlike Order's static ones; cloneNative(long) is the one that calls back
	 * into the private cloneNative with all snapshot values.
	 */
	native private void cloneNative(long handle);
	
	native private String getOrderId(long handle);

	native private String getProductCode(long handle);

	native private double getTradeUnit(long handle);
	
	native private int getTradeDirection(long handle);
	
	native private double getSwap(long handle);
	
	native private double getLot(long handle);

	native private double getOpenPrice(long handle);

	native private double getClosePrice(long handle);

	native private double getMargin(long handle);

	native private long getPositionId(long handle);

	native private double getProfit(long handle);
	
	native private double getNetProfit(long handle);

	native private java.util.Date getOpenTime(long handle);
	
	native private double getPriceDiff(long handle);
	
	native private String getForexTrade(long handle, int tradeDirection);
	
	native private double getForexCurrencyRate(long handle, boolean bSwap);
	
	native private String getExtendData(long handle);
	
	native private void update(long handle);
	
	native private void updateByPosID(long handle);
	
	native private double getCurrentLot(long handle);
}
