/*
 * Pairs the request body sent to the trade server with the response object its reply fills, both
 * tagged with the same command id. create picks the body and response classes from that id, and
 * callers fill the request's public fields before handing the message to GTManager.sendRequest.
 * PlaceOrderMsg carries the order fields and is reused by ModifyOrderMsg under its own id. The
 * response subclasses add the few result fields a reply carries.
 */
package com.gt.clientcore.types;

import com.gt.clientcore.GTReqServerTask;
import com.gt.util.DoubleConverter;

/**
 * One request to the trade server and its reply: request is the body sent by
 * GTManager.doServerRequest, response the header and fields the reply fills in, task the
 * GTReqServerTask that carries it.
 */
public class GTServerMessage
{
	/** Command id of a login; the reply carries the same id. */
	public static final int CMD_LOGIN = 200;

	/**
	 * Callers may replace it, as GTManager.login does, so its class need not be the one create
	 * built.
	 */
	public ServerRequestMessage request;

	public ServerResponseMessage response;

	/**
	 * create leaves it null.
	 */
	public GTReqServerTask task;

	/**
	 * Builds the request body and the response for cmd: 488 place order, 314 modify order, 310
	 * cancel order, 492 history query, CMD_LOGIN login; any other id gets plain ones.
	 */
	public static GTServerMessage create(int cmd)
	{
		GTServerMessage message = new GTServerMessage();
		switch (cmd)
		{
			// Each command gets a matching pair. For example, create(314) yields a ModifyOrderMsg
			// and a PlaceOrderResp whose cmd is 314, so a modify reply is read through the same
			// success field as a placed order.
			case 488:
				message.request = new PlaceOrderMsg();
				message.response = new PlaceOrderResp();
				break;
			case 314:
				message.request = new ModifyOrderMsg();
				message.response = new PlaceOrderResp(314);
				break;
			case 310:
				message.request = new CancelOrderMsg();
				message.response = new CancelOrderResp();
				break;
			case 492:
				message.request = new HistoryRequestMsg();
				message.response = new ServerResponseMessage(492);
				break;
			case CMD_LOGIN:
				message.request = new LoginMsg();
				message.response = new ServerResponseMessage(CMD_LOGIN);
				break;
			// An unlisted id, say 100, gets a plain request and response that hold only cmd 100,
			// so there are no command-specific fields to fill.
			default:
				message.request = new ServerRequestMessage(cmd);
				message.response = new ServerResponseMessage(cmd);
				break;
		}
		return message;
	}

	public static class ServerRequestMessage
	{
		public int cmd;

		public ServerRequestMessage(int cmd)
		{
			this.cmd = cmd;
		}
	}

	/**
	 * status is 0 for success and -1 until a reply for cmd sets it; GTReqServerTask writes the
	 * (mapped) status of the reply here.
	 */
	public static class ServerResponseMessage
	{
		public int cmd;

		/**
		 * Starting at -1 lets a caller tell an unanswered message from a reply with status 0.
		 */
		public int status = -1;

		public ServerResponseMessage(int cmd)
		{
			this.cmd = cmd;
		}
	}

	public static class LoginMsg extends ServerRequestMessage
	{
		/**
		 * All strings start empty, not null.
		 */
		public String loginname = "";
		public String version = "";
		public String pwd = "";
		public String hash = "";
		public String mode = "";
		public String ext = "";

		public LoginMsg()
		{
			super(CMD_LOGIN);
		}
	}

	public static class CancelOrderMsg extends ServerRequestMessage
	{
		public String symbol = "";
		public String oid = "";
		public int orderType = 0;
		public int tradeDirection = 0;

		public CancelOrderMsg()
		{
			super(310);
		}
	}

	/**
	 * A change of the prices of the pending order OrderID, sent with the order fields of
	 * PlaceOrderMsg under id 314.
	 */
	public static class ModifyOrderMsg extends PlaceOrderMsg
	{
		/**
		 * Stays 0 until the caller names the order to change.
		 */
		public long OrderID = 0;

		public ModifyOrderMsg()
		{
			// Goes through PlaceOrderMsg's protected constructor, so the order fields are the same
			// and only cmd differs.
			super(314);
		}
	}

	////////////////////////////////////
	//OrderRequest Message
	////////////////////////////////////
	public static class PlaceOrderMsg extends ServerRequestMessage 
	{
		////////////////////////////////////
		// Constructor
		////////////////////////////////////	
		protected PlaceOrderMsg(int datatype)
		{
			// Lets subclasses send the same order fields under a different message type id.
			super(datatype);
		}

		public PlaceOrderMsg() 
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
	
		/**
		 * This field is only half of isCloseOrder(): a non-empty targetoid makes a close order
		 * even while the flag is false.
		 */
		public boolean isCloseOrder = false;
		/**
		 * isModifyOrder() returns this flag alone, and ModifyOrderMsg does not set it itself.
		 */
		public boolean isModifyOrder = false;
	
		public int orderType = 0;
		public int closeOrderType = 0;
		public int positionDir = 0;
		public double executedLot = 0.0;
		public double canceledLot = 0.0;
		public double processLot = 0.0;
		/**
		 * Unlike the other strings, this one starts null.
		 */
		public String orderUID = null;
		public double margin = 0.0;
		public double commission = 0.0;
	}

	public static class PlaceOrderResp extends ServerResponseMessage
	{
		public PlaceOrderResp() 
		{
			// Uses the same type id 488 as the place-order request.
			super(488);
		}
		/**
		 * Lets the modify command reuse this response type under id 314.
		 */
		protected PlaceOrderResp(int datatype)
		{
			super(datatype);
		}
		/**
		 * Stays false unless the response sets it.
		 */
		public boolean success = false;
	}

	public static class CancelOrderResp extends ServerResponseMessage
	{
		public CancelOrderResp() 
		{
			// Message type id 310 for the cancel-order reply.
			super(310);
		}
	
		/**
		 * Stays 0.0 until the response fills it.
		 */
		public double currentLot = 0.0;
	}

	public static class HistoryRequestMsg extends ServerRequestMessage 
	{
		public int nFilterType = 0;	
	
		public long dateTimeFrom = 0;	
	
		public long dateTimeTo = 0;
	
		public boolean bLastWeeklySettle = false;
	
		public long refId = 0;
	
		public int num = 0;

		/**
		 * Has no initializer, so it starts at 0 like the other numbers.
		 */
		public int nOrderType;	
	
		public String orderByQry = null;
	
		public String filterByQry = null;
		/**
		 * datefrom and dateto start null, alongside the numeric range dateTimeFrom and dateTimeTo.
		 */
		public String datefrom;
		public String dateto;
	
		public HistoryRequestMsg() 
		{
			// Message type id 492 for a history query. All numeric filters default to zero and the
			// query strings default to null.
			super(492);
		}
	}
}
