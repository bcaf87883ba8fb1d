/*
 * Exposes one deal record held in native code as Java getters, addressed through the handle
 * inherited from NativeObject. Each public getter passes that handle to the private native method
 * of the same name. The double getters also pass the native value through
 * DoubleConverter.trimPrecision before returning it. Only the product code is cached on the Java
 * side.
 */
package com.gt.clientcore.types;

import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;

import java.util.Date;

public class Deal extends NativeObject 
{
    /**
     * Cache for getProductCode. Null means not fetched yet, or that the native call returned null,
     * in which case the next call asks native code again.
     */
    private String productCode = null;
    public String getDealUID() 
    {  
        return getDealUID(handle);   
    }	
	
	public String getOpenDealUID()
	{
		return getOpenDealUID(handle);
	}
	
	public String getProductCode()
	{
		if (productCode == null)
			productCode = getProductCode(handle); 
		return productCode;
	}
	
	/**
	 * Computed in Java from two values that are each trimmed separately, so every call makes two
	 * native calls. For profit 12.5 and commission 0.75 the balance is 11.75. The difference
	 * itself is not passed through trimPrecision.
	 */
	public double getBalance() {return getProfit() - getCommission();}
	
	public String getComment()
	{
		return getComment(handle);
	}
	
	public int getType()
	{
		return getType(handle);
	}
	public int getTradeDirection()
	{
		return getTradeDirection(handle);
	}
	public int getPositionDirection()
	{
		return getPositionDirection(handle);
	}
	
	public double getLot() 
	{
		return DoubleConverter.trimPrecision(getLot(handle)); 
	}
	
	public Date getTime() 
	{
		return getTime(handle);
	}
	
	public double getPrice() 
	{
		return DoubleConverter.trimPrecision(getPrice(handle));
	}

	public Date getOpenTime() 
	{
		return getOpenTime(handle);
	}
	
	public double getOpenPrice() 
	{
		return DoubleConverter.trimPrecision(getOpenPrice(handle));
	}
	public double getProfit() 
	{
		return DoubleConverter.trimPrecision(getProfit(handle));
	}
	
	public double getCommission() 
	{
		return DoubleConverter.trimPrecision(getCommission(handle));
	}
	
	public int getOrderType() 
	{
		return getOrderType(handle);
	}
	
	public String getOpername() 
	{
		return getOpername(handle);
	}
	
	public int getDevice() 
	{
		return getDevice(handle);
	}
	
	public String getOrderUID()
	{
		return getOrderUID(handle);
	}
	
	public String getPosUID()
	{
		return getPosUID(handle);
	}
	
	public long	getDealID()
	{
		return getDealID(handle);
	}
    
    /**
     * Every public getter except getProductCode goes through one of these on each call, so
     * repeated calls read the current native value rather than a Java copy.
     */
    private native String getDealUID(long handle);
    private native String getOpenDealUID(long handle);

    private native String getProductCode(long handle);
    private native String getComment(long handle);
    private native int getType(long handle);
    private native int getTradeDirection(long handle);
    private native int getPositionDirection(long handle);
    private native double getLot(long handle);
    private native Date getTime(long handle);
    private native double getPrice(long handle);
    private native Date getOpenTime(long handle);
    private native double getOpenPrice(long handle);
    private native double getProfit(long handle);
    private native double getCommission(long handle);
    private native int getOrderType(long handle);
    private native String getOpername(long handle);
    private native int getDevice(long handle);
    private native String getOrderUID(long handle);
    private native String getPosUID(long handle);
    private native long getDealID(long handle);
}
