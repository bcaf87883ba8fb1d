package com.gt.clientcore.types;

public class GTServerMessage$HistoryRequestMsg extends ServerRequestMessage 
{
	public int nFilterType = 0;	
	
	public long dateTimeFrom = 0;	
	
	public long dateTimeTo = 0;
	
	public boolean bLastWeeklySettle = false;
	
	public long refId = 0;
	
	public int num = 0;

	public int nOrderType;	
	
	public String orderByQry = null;
	
	public String filterByQry = null;
	public String datefrom;
	public String dateto;
	
	public GTServerMessage$HistoryRequestMsg() 
	{
		// Message type id 492 for a history query. All numeric filters default to zero and the
		// query strings default to null.
		super(492);
	}
}
