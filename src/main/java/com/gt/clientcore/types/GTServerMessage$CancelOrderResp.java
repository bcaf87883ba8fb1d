package com.gt.clientcore.types;

public class GTServerMessage$CancelOrderResp extends ServerResponseMessage
{
	public GTServerMessage$CancelOrderResp() 
	{
		// Message type id 310 for the cancel-order reply.
		super(310);
	}
	
	/**
	 * Stays 0.0 until the response fills it.
	 */
	public double currentLot = 0.0;
}
