/*
 * Handles a chosen row of an order's action dialog, with codes for modify, close and detail info.
 * Modify and close look the order up in UserMgr and then ask OrderIntentHandler.checkTradeAllowed
 * before opening their screen. When the order is gone, an ActionResultDialog shows an error
 * message and keeps a new GTServerPushSubscriber as user data. Its dismissed listener unregisters
 * that subscriber. The detail branch opens CashPopupOrderInfoDialog directly, without either
 * check.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashPopupOrderInfoDialog;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogItemAction;
import com.gt.ui.dialog.ActionResultDialog;

/**
 * Item indices: -1 and 0 modify, -2 close (the order read-only with its cancel button), 1 detail
 * info, whose dialog offers the same cancel. Any other index does nothing. Unlike
 * PortfolioOrderClickAction, this action has no new order item.
 */
public class PortfolioOrderClickExAction extends DialogItemAction
{
	private Activity activity;
	private Fragment fragment;
	private Order order;
	
	private OrderIntentHandler intentHandler;
	
	/**
	 * Stores the three references and builds the intent handler; no subscriber or dialog is
	 * created until a branch needs one.
	 */
	public PortfolioOrderClickExAction(Activity activity, Fragment fragment, Order order) 
	{
		this.activity = activity;
		this.fragment = fragment;
		this.order = order;
		
		intentHandler = new OrderIntentHandler(activity);
	}
	
	@Override
	public void onItemAction(int position, int code) 
	{
		// A nonzero position direction is treated as a sell and passed to both permission checks.
		boolean isSell = (order.getPositionDirection() != 0);
		
		// Dispatches on code, not position; codes -1 and 0 run the same branch.
		switch(code)
		{
		case -1://Modify
		case 0:
		{						
			// The permission check and modify screen run only while UserMgr still holds this
			// order's id.
			if (UserMgr.getInstance().isOrderExist(order.getOrderOid()))
			{			
				// The modify check passes false as the close flag.
				boolean canTrade = OrderIntentHandler.checkTradeAllowed(activity, fragment, order.getProductCode(), isSell, false); 
				if (canTrade)
					intentHandler.showModifyOrder(activity, order.getProductCode(), order.getOrderOid());
			}
			else//Order not eixst, popup messagebox
			{
				// The subscriber is kept as the error dialog's user data so its dismissed listener
				// can unregister it.
				GTServerPushSubscriber pushSub = new GTServerPushSubscriber(true, null);
				// The message is looked up by fixed code through GTErrorCode with the activity's
				// resources.
				String failMsg = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10214);
				ActionResultDialog dialog = ActionResultDialog.create(activity, false, null, failMsg);
				
				dialog.setUserData(pushSub);
				dialog.setDismissedListener(new ModifyErrorDismissedListener(this));		
				dialog.setCancelable(true);					
				// Shown through the fragment's child fragment manager, tying the popup to that
				// fragment.
				dialog.showDialog(activity, fragment.getChildFragmentManager());
			}
		}
		break;
		case -2://Close
		{
			if (UserMgr.getInstance().isOrderExist(order.getOrderOid()))
			{
				// The close check passes true as the close flag, where the modify check passes
				// false.
				boolean canTrade = OrderIntentHandler.checkTradeAllowed(activity, fragment, order.getProductCode(), isSell, true);
				if (canTrade)
					intentHandler.showCloseOrder(activity, order.getProductCode(), order.getOrderOid());
			}
			else//Order not eixst, popup messagebox
			{
				// Same popup as the modify branch, except the subscriber's first constructor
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
		case 1://detail info
		{
			UserMgr.getInstance().getConfigIndex();		
			// Opens the order detail dialog with no existence or permission check, so it also
			// opens for an order UserMgr no longer holds.
			CashPopupOrderInfoDialog.newInstance(activity, order).showDialog(activity, fragment.getChildFragmentManager()); 
		}
		break;
		}//end switch
	}

	/**
	 * Unregisters the subscriber stored as user data; null or any other user data fails the
	 * instanceof test and is left alone.
	 */
	private static class ModifyErrorDismissedListener implements ActionDialog.DialogDismissedListener {

		final PortfolioOrderClickExAction action;
	ModifyErrorDismissedListener(PortfolioOrderClickExAction action)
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
	 * Same body as the modify listener, for the close error dialog.
	 */
	private static class CloseErrorDismissedListener implements ActionDialog.DialogDismissedListener {

		final PortfolioOrderClickExAction action;
	CloseErrorDismissedListener(PortfolioOrderClickExAction action)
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
