/*
 * Exposes an order held in native memory, identified by the inherited handle, through Java getters
 * that forward to static native methods taking that handle. String values are read once and cached
 * in this object. Numeric, time and status values are fetched from native code on every call, so
 * they follow the native record's current state while the cached strings keep their first non-null
 * value. Most double getters pass the native value through DoubleConverter.trimPrecision, but the
 * lot-breakdown getters return it raw. format combines the product code with ProductMgr's
 * precision table to render a price.
 */
package com.gt.clientcore.types;

import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;
import com.gt.util.StringFormatter;

import java.util.Date;

public class Order extends NativeObject{
	
	/**
	 * Caches for the string getters below; null means not yet read, so when the native call
	 * returns null, nothing is cached and the call is repeated on every later access.
	 */
	private String orderOid = null;
	private String targetOid = null;
	private String relatedOid = null;
	private String postOid = null;
	private String dealOid = null;
	private String loginname = null;
	private String opername = null;
	private String productCode = null;
	private String extendData = null;
	
	public String getOrderOid(){
		if(orderOid == null){
			orderOid = getOrderOid(handle);
		}
		return orderOid;
	}
	
	public String getTargetOid(){
		if(targetOid == null){
			targetOid = getTargetOid(handle);
		}
		return targetOid;
	}
	
	public String getRelatedOid(){
		if(relatedOid == null){
			relatedOid = getRelatedOid(handle);
		}
		return relatedOid;
	}
	
	public String getPostOid(){
		if(postOid == null){
			postOid = getPostOid(handle);
		}
		return postOid;
	}
	
	/**
	 * Cached like the other strings; the native getDealOid it calls is public, so code holding
	 * only a handle can read the same value without an Order instance.
	 */
	public String getDealOid(){
		if(dealOid == null){
			dealOid = getDealOid(handle);
		}
		return dealOid;
	}
	
	public String getLoginname(){
		if(loginname == null){
			loginname = getLoginname(handle);
		}
		return loginname;
	}
	
	public String getOpername(){
		if(opername == null){
			opername = getOpername(handle);
		}
		return opername;
	}
	
	public String getProductCode(){
		if(productCode == null){
			productCode = getProductCode(handle);
		}
		return productCode;
	}
	
	/**
	 * Looks up the precision for this order's product, which also triggers the cached product-code
	 * read, and formats with it; when ProductMgr has no entry, it falls back to
	 * StringFormatter.formatNumber.
	 */
	public String format(double price){
        ProductPrecision productPrecision = ProductMgr.getPrecision(getProductCode());
        
        return productPrecision == null ? StringFormatter.formatNumber(price) : productPrecision.format(price);
     } 
	
	public int getTradeDirection(){
		return getTradeDirection(handle);
	}
	
	public int getPositionDirection(){
		return getPositionDirection(handle);
	}
	
	public int getOrderType(){
		return getOrderType(handle);
	}
	
	public int getTradeStatus(){
		return getTradeStatus(handle);
	}
	
	public int getValidType(){
		return getValidType(handle);
	}
	
	public int getValidFlag(){
		return getValidFlag(handle);
	}
	
	public int getFlag(){
		return getFlag(handle);
	}
	
	public int getDevice(){
		return getDevice(handle);
	}
	
	public int getTSPips(){
		return getTSPips(handle);
	}
	
	/**
	 * Passed through DoubleConverter.trimPrecision, as are the other double getters down to
	 * getAgentFee, so values compared across these getters get the same treatment.
	 */
	public double getLot(){
		return DoubleConverter.trimPrecision(getLot(handle));
	}

	public double getClosedLot(){
		return DoubleConverter.trimPrecision(getClosedLot(handle));
	}

	public double getPrice(){
		return DoubleConverter.trimPrecision(getPrice(handle));
	}
	
	public double getRange(){
		return DoubleConverter.trimPrecision(getRange(handle));
	}
	
	public double getLimitPrice(){
		return DoubleConverter.trimPrecision(getLimitPrice(handle));
	}
	
	public double getDonePrice(){
		return DoubleConverter.trimPrecision(getDonePrice(handle));
	}

	public double getMargin(){
		return DoubleConverter.trimPrecision(getMargin(handle));
	}

	public double getCharge(){
		return DoubleConverter.trimPrecision(getCharge(handle));
	}
	
	public double getAgentFee(){
		return DoubleConverter.trimPrecision(getAgentFee(handle));
	}
	
	public long getOrderId(){
		return getOrderId(handle);
	}
	
	public long getTargetPosId(){
		return getTargetPosId(handle);
	}

	/**
	 * Both a Date form and a long form of the open and trigger times are exposed; each is a
	 * separate native read, so the two forms may be taken at different moments.
	 */
	public java.util.Date getOpenTimeDate(){
		return getOpenTimeDate(handle);
	}
	
	public java.util.Date getTriggerTimeDate(){
		return getTriggerTimeDate(handle);
	}

	public long getOpenTime(){
		return getOpenTime(handle);
	}
	
	public long getTriggerTime(){
		return getTriggerTime(handle);
	}
	
	/**
	 * Unlike the other string getters, this one is not cached: each call goes to native code.
	 */
	public String getExtendData(){
		return getExtendData(handle);
	}

	public int getReason(){
		return getReason(handle);
	}
	
	/**
	 * These three lot getters return the native value without trimPrecision, so they may not match
	 * getLot or getClosedLot digit for digit.
	 */
	public double getExecutedLot(){
		return getExecutedLot(handle);
	}
	
	public double getCanceledLot(){
		return getCanceledLot(handle);
	}
	
	public double getCurrentLot(){
		return getCurrentLot(handle);
	}
	
	public String getDealUIDs(){
		return getDealUIDs(handle);
	}
		
	/**
	 * All natives here are static and take the handle explicitly; the public ones can be called
	 * with any handle by code that holds no Order instance.
	 */
	native public static String getOrderOid(long handle);

	native public static String getTargetOid(long handle);
	
	native public static String getRelatedOid(long handle);

	native public static String getPostOid(long handle);
	
	native private static String getLoginname(long handle);
	
	native private static String getOpername(long handle);
	
	native private static String getProductCode(long handle);
	
	native private static String getExtendData(long handle);
	
	native private static double getClosedLot(long handle);
	
	native private static double getPrice(long handle);

	native private static double getLot(long handle);

	native private static double getRange(long handle);

	native private static double getLimitPrice(long handle);
	
	native private static double getDonePrice(long handle);
	
	native public static double getCharge(long handle);
	
	native private static double getAgentFee(long handle);
	
	native private static long getOrderId(long handle);
	
	native private static long getOpenTime(long handle);
	
	native private static java.util.Date getOpenTimeDate(long handle);
	
	native private static long getTriggerTime(long handle);
	
	native private static java.util.Date getTriggerTimeDate(long handle);
	
	native private static int getTradeDirection(long handle);
	
	native private static int getPositionDirection(long handle);
	
	native public static int getOrderType(long handle);
	
	native private static int getTradeStatus(long handle);
	
	native private static int getValidType(long handle);
	
	native private static int getValidFlag(long handle);
	
	native private static int getFlag(long handle);
	
	native private static long getTargetPosId(long handle);
	
	native private static int getDevice(long handle);
	
	native private static int getReason(long handle);
	
	native private static int getTSPips(long handle);

	native public static double getExecutedLot(long handle);
	
	native public static double getCanceledLot(long handle);
	
	native public static double getCurrentLot(long handle);
	
	native public static String getDealUIDs(long handle);
	/**
	 * 返回一个订单的平仓或成交价格
	 */
	native public static double getClosePositionPrice(long handle);

	/**
	 * From here down the native methods have no instance wrapper in this class, so callers reach
	 * them only by passing a handle themselves.
	 */
	native public static double getExecutedPositionPrice(long handle);

	/**
	 * 返回一个订单获得的平均成交价格
	 */
	native public static double getAverageDonePrice(long handle);

	/**
	 * 返回总的成交手续费。
	 */
	native public static double getDealCommission(long handle);

	/**
	 * 返回成交保证金。
	 */
	native public static double getMargin(long handle);
	
	/**
	 * 返回成交单据号
	 */
	native public static String getDealOid(long handle);

    /**
     * 获取委托单是否有效。
     */
    native public static boolean isOrderVaild(long handle);
}
