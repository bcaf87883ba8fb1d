package com.gt.clientcore.types;

public class GTServerMessage$PlaceOrderResp extends ServerResponseMessage
{
	public GTServerMessage$PlaceOrderResp() 
	{
		// Uses the same type id 488 as the place-order request.
		super(488);
	}
	protected GTServerMessage$PlaceOrderResp(int datatype)
	{
		super(datatype);
	}
	/**
	 * Stays false unless the response sets it.
	 */
	public boolean success = false;
}
