/*
 * Handles a chosen row of an order's action dialog. Each branch but the new order one first looks
 * the order up in UserMgr, then asks OrderIntentHandler.checkTradeAllowed before opening a screen.
 * When the order is gone, an ActionResultDialog shows an error message and carries a new
 * GTServerPushSubscriber as its user data. Its dismissed listener later reads that user data and
 * unregisters the subscriber, so the subscriber lasts as long as the error dialog.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.Order;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogItemAction;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.PopupNewOrderDialog;

/**
 * Item indices: 0 new order, 1 modify, 2 close and 3 cancel order (both open the order read-only
 * with its cancel button). Any other index does nothing.
 */
public class PortfolioOrderClickAction extends DialogItemAction
{
	/**
	 * The activity, fragment and order are set once in the constructor and read by every branch of
	 * onItemAction.
	 */
	private Activity activity;
	private Fragment fragment;
	private Order order;
	
	/**
	 * Built from the activity and used for the modify and close screens; checkTradeAllowed is
	 * called statically instead.
	 */
	private OrderIntentHandler intentHandler;
	
	public PortfolioOrderClickAction(Activity activity, Fragment fragment, Order order) 
	{
		this.activity = activity;
		this.fragment = fragment;
		this.order = order;
		
		intentHandler = new OrderIntentHandler(activity);
	}
	
	@Override
	public void onItemAction(int position, int code) 
	{
		// Any nonzero position direction counts as a sell, so direction 1 gives isSell true and 0
		// gives false.
		boolean isSell = (order.getPositionDirection() != 0);
		// Stays false for the new order and modify branches; only the close and cancel branch sets
		// it before its permission check.
		boolean isClose = false;
		
		// Dispatches on code; position is not read.
		switch(code)
		{
		case 0://Buy / Sell Order
		{			
			// The new order check always passes false for both the sell and close flags, whatever
			// the order's direction.
			boolean canTrade = OrderIntentHandler.checkTradeAllowed(activity, fragment, order.getProductCode(), false, isClose);
			if (canTrade)    						
				PopupNewOrderDialog.newInstance(activity, fragment, order.getProductCode()).showDialog(activity, fragment.getChildFragmentManager());					
		}
		break;
		case 1://Modify
		{
			// The permission check and modify screen are reached only when UserMgr still holds an
			// order with this id.
			if (UserMgr.getInstance().isOrderExist(order.getOrderOid()))
			{			
				boolean canTrade = OrderIntentHandler.checkTradeAllowed(activity, fragment, order.getProductCode(), isSell, isClose); 
				if (canTrade)
					intentHandler.showModifyOrder(activity, order.getProductCode(), order.getOrderOid());
			}
			else//Order not eixst, popup messagebox
			{
				// A new subscriber is made for each error popup; it is stored on the dialog below
				// so the dismissed listener can unregister it.
				GTServerPushSubscriber pushSub = new GTServerPushSubscriber(true, null);
				// The message text comes from GTErrorCode for this fixed code, resolved with the
				// activity's resources.
				String failMsg = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10214);
				ActionResultDialog dialog = ActionResultDialog.create(activity, false, null, failMsg);
				
				dialog.setUserData(pushSub);
				dialog.setDismissedListener(new ModifyErrorDismissedListener(this));		
				dialog.setCancelable(true);					
				// The popup is shown through the fragment's child fragment manager, so it belongs
				// to that fragment.
				dialog.showDialog(activity, fragment.getChildFragmentManager());
			}
		}
		break;
		case 2://Close
		// Close and cancel share one path: both open the close screen for the order.
		case 3://Cancel order
		{
			if (UserMgr.getInstance().isOrderExist(order.getOrderOid()))
			{
				// Setting this before the check makes it a close check, unlike the modify branch,
				// which passes false.
				isClose = true;
				boolean canTrade = OrderIntentHandler.checkTradeAllowed(activity, fragment, order.getProductCode(), isSell, isClose);
				if (canTrade)
					intentHandler.showCloseOrder(activity, order.getProductCode(), order.getOrderOid());
			}
			else//Order not eixst, popup messagebox
			{
				// Same error popup as the modify branch, except the subscriber's first constructor
				// argument is false.
				GTServerPushSubscriber pushSub = new GTServerPushSubscriber(false, null);
				String failMsg = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10214);
				ActionResultDialog dialog = ActionResultDialog.create(activity, false, null, failMsg);
				
				dialog.setUserData(pushSub);
				dialog.setDismissedListener(new CloseErrorDismissedListener(this));
				dialog.setCancelable(true);					
				dialog.showDialog(activity, fragment.getChildFragmentManager());
			}
		}
		break;
		}
	}

	/**
	 * Reads only the dialog's user data; if that is null or not a GTServerPushSubscriber,
	 * instanceof is false and nothing happens.
	 */
	private static class ModifyErrorDismissedListener implements ActionDialog.DialogDismissedListener {

		final PortfolioOrderClickAction action;
	ModifyErrorDismissedListener(PortfolioOrderClickAction action)
		{
			super();
			this.action = action;
		}

		@Override
		public void onDialogDismissed(ActionDialog dlg) {
	            if (dlg.getUserData() instanceof GTServerPushSubscriber) {
	                ((GTServerPushSubscriber) dlg.getUserData()).unregister();
	            }
		}
	}

	/**
	 * Same body as ModifyErrorDismissedListener; it unregisters whatever subscriber the close
	 * error dialog carries.
	 */
	private static class CloseErrorDismissedListener implements ActionDialog.DialogDismissedListener {

		final PortfolioOrderClickAction action;
	CloseErrorDismissedListener(PortfolioOrderClickAction action)
		{
			super();
			this.action = action;
		}

		@Override
		public void onDialogDismissed(ActionDialog dlg) {
	            if (dlg.getUserData() instanceof GTServerPushSubscriber) {
	                ((GTServerPushSubscriber) dlg.getUserData()).unregister();
	            }
		}
	}
}
