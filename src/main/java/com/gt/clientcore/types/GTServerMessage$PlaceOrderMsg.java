package com.gt.clientcore.types;

import com.gt.util.DoubleConverter;

////////////////////////////////////
//OrderRequest Message
////////////////////////////////////
public class GTServerMessage$PlaceOrderMsg extends ServerRequestMessage 
{
	////////////////////////////////////
	// Constructor
	////////////////////////////////////	
	protected GTServerMessage$PlaceOrderMsg(int datatype)
	{
		// Lets subclasses send the same order fields under a different message type id.
		super(datatype);
	}

	public GTServerMessage$PlaceOrderMsg() 
	{
		// Default message type id 488. The place-order response uses the same id.
		super(488);
	}
	
	public boolean isMarketOrder()
	{
		// A market order has advanced mode off and no limit or trigger price. For example, a
		// limitprice of 1.2 makes it a limit order instead.
		return isAdvOrder == 0 && DoubleConverter.isZero(limitprice) && DoubleConverter.isZero(triggerprice);
	}
	
	public boolean isCloseOrder()
	{
		// The flag alone is enough. Otherwise a non-empty targetoid marks a close, and a null
		// targetoid counts as not closing.
		return this.isCloseOrder || (targetoid != null && !targetoid.isEmpty());
	}
	
	public boolean isAdvanceOrder()
	{
		return isAdvOrder != 0;
	}
	
	public boolean isModifyOrder()
	{
		return isModifyOrder;
	}

	////////////////////////////////////
	// Place Order Request Member Variables
	////////////////////////////////////	
	public int isAdvOrder = 0;
	
	public int tradeDirection = 0;
	
	public double limitprice = 0.0;
	
	public double triggerprice = 0.0;

	
	public double closelimitprice = 0.0;
	
	public double closetriggerprice = 0.0;
	
	public double price = 0.0;
	
	public double volume = 0.0;
	
	public double range = 0.0;
	
	public int expiration = 0;
	
	public int tspips = 0;
	
	public double wager = 0.0;
	
	/**
	 * Defaults to "" rather than null, so a new message is not a close order.
	 */
	public String targetoid = "";
	
	public String symbol = "";
	
	public String rangeStr = "";
	
	public String rangeMinStr = "";
	
	public String rangeMaxStr = "";
	
	public boolean isCloseOrder = false;
	public boolean isModifyOrder = false;
	
	public int orderType = 0;
	public int closeOrderType = 0;
	public int positionDir = 0;
	public double executedLot = 0.0;
	public double canceledLot = 0.0;
	public double processLot = 0.0;
	public String orderUID = null;
	public double margin = 0.0;
	public double commission = 0.0;
}
