package com.gt.clientcore.types;

import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;

import java.util.Date;

/**
 * Reads every deal field through a native getter. Only the product code is cached; all other
 * getters call into native code again on each call.
 */
public class Deal extends NativeObject 
{
    private String productCode = null;
    public String getDealUID() 
    {  
        return getDealUID(g);   
    }	
	
	public String getOpenDealUID()
	{
		return getOpenDealUID(g);
	}
	
	/**
	 * The product code is cached after the first call. If the native getter returns null, nothing
	 * is cached and the next call queries it again.
	 */
	public String getProductCode()
	{
		if (productCode == null)
			productCode = getProductCode(g); 
		return productCode;
	}
	
	/**
	 * Profit minus commission, each already trimmed by its getter. For example, profit 12.5 and
	 * commission 1.25 give 11.25.
	 */
	public double getBalance() {return getProfit() - getCommission();}
	
	public String getComment()
	{
		return getComment(g);
	}
	
	public int getType()
	{
		return getType(g);
	}
	public int getTradeDirection()
	{
		return getTradeDirection(g);
	}
	public int getPositionDirection()
	{
		return getPositionDirection(g);
	}
	
	public double getLot() 
	{
		// Doubles are passed through DoubleConverter.trimPrecision before returning, so these
		// getters never return the raw native value.
		return DoubleConverter.trimPrecision(getLot(g)); 
	}
	
	public Date getTime() 
	{
		return getTime(g);
	}
	
	public double getPrice() 
	{
		return DoubleConverter.trimPrecision(getPrice(g));
	}

	public Date getOpenTime() 
	{
		return getOpenTime(g);
	}
	
	public double getOpenPrice() 
	{
		return DoubleConverter.trimPrecision(getOpenPrice(g));
	}
	public double getProfit() 
	{
		return DoubleConverter.trimPrecision(getProfit(g));
	}
	
	public double getCommission() 
	{
		return DoubleConverter.trimPrecision(getCommission(g));
	}
	
	public int getOrderType() 
	{
		return getOrderType(g);
	}
	
	public String getOpername() 
	{
		return getOpername(g);
	}
	
	public int getDevice() 
	{
		return getDevice(g);
	}
	
	public String getOrderUID()
	{
		return getOrderUID(g);
	}
	
	public String getPosUID()
	{
		return getPosUID(g);
	}
	
	public long	getDealID()
	{
		return getDealID(g);
	}
    
    private native String getDealUID(long g);
    private native String getOpenDealUID(long g);

    private native String getProductCode(long g);
    private native String getComment(long g);
    private native int getType(long g);
    private native int getTradeDirection(long g);
    private native int getPositionDirection(long g);
    private native double getLot(long g);
    private native Date getTime(long g);
    private native double getPrice(long g);
    private native Date getOpenTime(long g);
    private native double getOpenPrice(long g);
    private native double getProfit(long g);
    private native double getCommission(long g);
    private native int getOrderType(long g);
    private native String getOpername(long g);
    private native int getDevice(long g);
    private native String getOrderUID(long g);
    private native String getPosUID(long g);
    private native long getDealID(long g);
}
