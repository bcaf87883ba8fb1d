/*
 * Holds the settings of one order being prepared and opens the order setting screen for it. The
 * show methods pack symbol, direction, volume, order ids and mode flags into a Bundle under
 * resource-string keys and pass it to showOrderSettingFragment, which either adds a new
 * OrderSettingFragment or shows the saved one again. restoreFromBundle reads those same keys back
 * into the public fields, and loadFromMessage fills them from a server place or modify message
 * instead; both call reset first, so nothing carries over from the previous order. sendCancelOrder
 * sends a cancel request built from a handler's fields, and the static checkTradeAllowed decides
 * whether trading may start, showing an error dialog when it may not.
 */
package com.gt.trade;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gt.R;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Product;
import com.gt.mode.cash.ui.OrderSettingFragment;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.util.DoubleConverter;
import com.gt.util.NetworkMonitor;

public class OrderIntentHandler {
	/**
	 * Used only by restoreFromBundle to resolve the bundle key strings; the show methods use the
	 * Activity passed to them instead.
	 */
	private Activity activity;

	// order setting
	public String symbol;
	public String symbolName;
	public int productDigits;
	/**
	 * Replaced through ProductMgr.getPrecision whenever a symbol is loaded.
	 */
	public ProductPrecision precision;
	public int orderType;
	public int closeOrderType;
	public double volume; // current volume
	/**
	 * restoreFromBundle keeps the raw bundle value here, while volume holds the value after
	 * clamping to the lot limits or after loading the existing order's lot.
	 */
	public double requestedVolume; // requested volume
	/**
	 * -1 after reset and whenever the bundle carries no direction.
	 */
	public int tradeDirection;
	public String targetOid;
	public String orderId;
	public String relatedOid;
	public boolean pipsEnabled;
	/**
	 * Set when a non-empty target order id is present, or when the loaded order's position
	 * direction is 1; a close order may keep a volume outside the lot limits.
	 */
	public boolean closeOrder;
	public boolean modifyOrder;
	/**
	 * Comes from the close-order flag set by showCloseOrder; like modifyOrder, it makes
	 * restoreFromBundle load currentOrder.
	 */
	public boolean closeOrderRequested;
	/**
	 * The existing order looked up by orderId when modifying or closing; null otherwise, or when
	 * the lookup finds nothing.
	 */
	public Order currentOrder;
	public Order pendingOrder;
	public int tspips;
	public double wager;

	public OrderIntentHandler(Activity activity) {
		this.activity = activity;
		reset();
	}

	/**
	 * Defaults used before any order is loaded: two digits, the default precision (width 6, two
	 * decimals), direction -1, empty ids and no order.
	 */
	private void reset() {
		symbol = "";
		symbolName = "";
		productDigits = 2;
		precision = ProductMgr.getDefaultPrecision();
		volume = requestedVolume = 0.0;
		tradeDirection = -1;
		targetOid = orderId = relatedOid = "";
		orderType = closeOrderType = 0;
		pipsEnabled = closeOrder = modifyOrder = closeOrderRequested = false;
		currentOrder = pendingOrder = null;
		tspips = 0;
		wager = 0.0;
	}

	public void loadFromMessage(GTServerMessage.PlaceOrderMsg placeOrder) {
		reset();
		// True when the message is a ModifyOrderMsg; held in a local until the field is written
		// below.
		boolean modifyOrder = (placeOrder instanceof GTServerMessage.ModifyOrderMsg);
		orderType = placeOrder.orderType;
		closeOrderType = placeOrder.closeOrderType;
		symbol = placeOrder.symbol;
		// The display code is the part of the symbol after its last backslash.
		symbolName = ProductMgr.getProductCode(symbol);
		productDigits = ProductMgr.getProductDigits(symbol);
    	precision = ProductMgr.getPrecision(symbol);
		volume = placeOrder.volume;
		tradeDirection = placeOrder.tradeDirection;
		targetOid = placeOrder.targetoid;
		closeOrder = placeOrder.isCloseOrder();
		this.modifyOrder = modifyOrder;
		tspips = placeOrder.tspips;
		// For message-loaded orders, orderId, relatedOid and the order references keep their reset
		// values.
		pipsEnabled = false;

		wager = placeOrder.wager;
	}

	/**
	 * Reads symbol, order id, order type and direction from the handler argument rather than from
	 * this instance; the server reply is delivered to listener.
	 */
	public void sendCancelOrder(Activity activity, OrderIntentHandler handler, GTManager.OnServerReplyListener listener) {
		// construct cancel order message
		GTServerMessage reqMsg = GTServerMessage.create(310);
		// The cast assumes create(310) builds a CancelOrderMsg request; any other request type
		// throws ClassCastException here.
		GTServerMessage.CancelOrderMsg cancelOrder = (GTServerMessage.CancelOrderMsg) reqMsg.request;
		cancelOrder.symbol = handler.symbol;
		cancelOrder.oid = handler.orderId;
		cancelOrder.orderType = handler.orderType;
		cancelOrder.tradeDirection = handler.tradeDirection;

		// network task config
		GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
		config.setRequestType(300);
		config.setProgressMessage(activity.getString(R.string.msg_cancelling_order));
		config.setCancelable(false);
		// Maps raw server error codes to the codes whose messages are shown, so two server codes
		// share one shown message.
		config.addErrorMapping(10004, 10215);
		config.addErrorMapping(10003, 10215);
		config.addErrorMapping(10001, 10237);

		GTManager.getInstance().sendRequest(activity, listener, reqMsg, config);
	}

	/**
	 * Returns true only when the symbol is a known product and no check fires; an unknown product
	 * returns false without a dialog. The checks run in order and the first that fires picks the
	 * message. E.g. with network up, an account neither suspended nor frozen, a product in
	 * session, trade right 3 and hasOrders true, nothing fires and the method returns true.
	 */
	public static boolean checkTradeAllowed(Activity activity, Fragment fragment, String symbol, boolean hasOrders, boolean editOrderFragment) {
	    int errorDialogTitleId = R.string.popup_error_msg;
		boolean allowed = false;
	    Product product = ProductMgr.getInstance().getProduct(symbol);
	    if (product != null) {
	    	String errorDialogMessage;
	    	if (!NetworkMonitor.isNetworkAvailable(activity.getApplicationContext())) {
	            errorDialogTitleId = R.string.no_network_connection;
	            errorDialogMessage = activity.getString(R.string.no_network_connection);
	    	}
	        else if (UserMgr.getInstance().isAccountSuspended() && !hasOrders) {
	            errorDialogMessage = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10205);
	        } else if (UserMgr.getInstance().isAccountFrozen()) {
	            errorDialogMessage = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10206);
	        } else if (product.isOutOfSession() || product.isOnHoliday() || product.isDisabled()) {
	            errorDialogTitleId = R.string.new_order_out_of_session_error;
	            errorDialogMessage = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10218);
	        } else if (product.getNativeActiveTradeRight() == 0) {
	            errorDialogTitleId = R.string.popup_title_system_alert_title;
	            errorDialogMessage = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10211);
	        } else if (product.getNativeActiveTradeRight() == 3 && !hasOrders && !editOrderFragment) {
	            errorDialogTitleId = R.string.popup_title_system_alert_title;
	            errorDialogMessage = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10211);
	        } else {
	        	// -1 is the sentinel that lets the check below pass; every refusal branch leaves a
	        	// real title id.
	        	errorDialogTitleId = -1;
	        	errorDialogMessage = null;
	        }

	        if (errorDialogTitleId == -1) {
	        	allowed = true;
	        } else {
	    	    // The dialog only closes itself, and the method returns false at once without
	    	    // waiting for it; fragment must be non-null here because its child manager hosts
	    	    // the dialog.
	    	    ActionResultDialog dialog = ActionResultDialog.create(activity, false, null, errorDialogMessage);
	            dialog.setButtonClickListener(new ActionResultDialog.OnActionListener(dialog) {
	        	    @Override
	        	    public void handleClose() {
	        			mCurrentDialog.dismiss();
	        	    }
	            });
		        dialog.showDialog(activity, fragment.getChildFragmentManager());
	        }
	    }
		return allowed;
	}

	public void showOrderSetting(Activity activity, String symbol, int tradeDirection) {
		showOrderSettingWithType(activity, symbol, tradeDirection, 0);
	}

	/**
	 * New order with the product's minimum lot. The public entry points pass type 0
	 * (showOrderSetting), 1 (limit), 2 (stop) and 3 (pending).
	 */
	private void showOrderSettingWithType(Activity activity, String symbol, int tradeDirection, int orderType) {
		double vol = ProductMgr.getProductMinLot(symbol);

		showOrderSettingWithMinLotType(activity, symbol, tradeDirection, orderType, vol);
	}

	public void showStopOrderSetting(Activity activity, String symbol, int tradeDirection) {
		showOrderSettingWithType(activity, symbol, tradeDirection, 2);
	}

	/**
	 * Always uses order type 1; restoreFromBundle later clamps the lot of a non-close order to the
	 * product's minimum and maximum.
	 */
	public void showOrderSettingWithVolume(Activity activity, String symbol, int tradeDirection, double lot) {
		int type = 1;
		double vol = lot;

		// fall back to the product's minimum lot when no volume is given
		if (DoubleConverter.isZero(lot)) {
			vol = ProductMgr.getProductMinLot(symbol);
		}
		showOrderSettingWithMinLotType(activity, symbol, tradeDirection, type, vol);
	}

	public void showLimitOrderSetting(Activity activity, String symbol, int tradeDirection) {
		showOrderSettingWithType(activity, symbol, tradeDirection, 1);
	}

	public void showPendingOrderSetting(Activity activity, String symbol, int tradeDirection) {
		showOrderSettingWithType(activity, symbol, tradeDirection, 3);
	}

	/**
	 * Target variants open an order against the existing order targetoid; restoreFromBundle treats
	 * a non-empty target as a close order, so the given volume is kept even outside the lot
	 * limits.
	 */
	public void showOrderSettingWithTarget(Activity activity, String symbol, String targetoid, int tradeDirection, double volume) {
		showOrderSettingWithTargetType(activity, symbol, targetoid, tradeDirection, volume, 0);
	}

	public void showOrderSettingWithTargetStop(Activity activity, String symbol, String targetoid, int tradeDirection, double volume) {
		showOrderSettingWithTargetType(activity, symbol, targetoid, tradeDirection, volume, 2);
	}

	public void showOrderSettingWithTargetLimit(Activity activity, String symbol, String targetoid, int tradeDirection, double volume) {
		showOrderSettingWithTargetType(activity, symbol, targetoid, tradeDirection, volume, 1);
	}

	public void showOrderSettingWithTargetPending(Activity activity, String symbol, String targetoid, int tradeDirection, double volume) {
		showOrderSettingWithTargetType(activity, symbol, targetoid, tradeDirection, volume, 3);
	}

	/**
	 * Writes the keys restoreFromBundle reads; the cast requires activity to be a
	 * FragmentActivity.
	 */
	private void showOrderSettingWithMinLotType(Activity activity, String symbol, int tradeDirection, int orderType, double volume) {
		Bundle data = new Bundle();
		data.putInt(activity.getString(R.string.tag_order_type), orderType);
		data.putString(activity.getString(R.string.tag_symbol), symbol);
		data.putDouble(activity.getString(R.string.tag_volume), volume);
		data.putInt(activity.getString(R.string.tag_tradedirection), tradeDirection);
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showOrderSettingFragment(fm, data);
	}

	private void showOrderSettingWithTargetType(Activity activity, String symbol, String targetoid, int tradeDirection,
			double volume, int orderType) {
		Bundle data = new Bundle();
		data.putInt(activity.getString(R.string.tag_order_type), orderType);
		data.putString(activity.getString(R.string.tag_symbol), symbol);
		data.putString(activity.getString(R.string.tag_targetoid), targetoid);
		data.putDouble(activity.getString(R.string.tag_volume), volume);

		// the order against a target trades in the opposite direction
		int oppositeDirection = tradeDirection;
		// Direction 0 becomes 1, and any other value, including -1, becomes 0.
		if (oppositeDirection == 0)
			oppositeDirection = 1;
		else
			oppositeDirection = 0;
		data.putInt(activity.getString(R.string.tag_tradedirection), oppositeDirection);

		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showOrderSettingFragment(fm, data);
	}

	/**
	 * The order for oid must exist and return non-null post and related id strings. In multi mode
	 * tag_oid always holds the master id and tag_orderidcloseall the other side; restoreFromBundle
	 * loads these into orderId and relatedOid, so for a post order currentOrder becomes the
	 * master.
	 */
	public void showModifyOrder(Activity activity, String symbol, String oid) {
		Bundle data = new Bundle();

		// Check if this is a general order or one with related orders
		Order order = UserMgr.getInstance().getOrder(oid);
		String targetid = order.getTargetOid();
		String postOids = order.getPostOid();
		String masterOid = order.getRelatedOid();

		// order without post or related orders
		if (postOids.isEmpty() && masterOid.isEmpty()) {
			data.putString(activity.getString(R.string.tag_oid), oid);
		} else {
			data.putBoolean(activity.getString(R.string.tag_mode_multi), true);
			if (!postOids.isEmpty()) { // entry order
				data.putString(activity.getString(R.string.tag_oid), oid); // master orderid
				data.putString(activity.getString(R.string.tag_orderidcloseall), postOids); // related orderid
			} else {
				// post order - use master orderid
				data.putString(activity.getString(R.string.tag_oid), masterOid); // master orderid
				data.putString(activity.getString(R.string.tag_orderidcloseall), oid); // related orderid
			}
		}

		data.putString(activity.getString(R.string.tag_symbol), symbol);
		data.putBoolean(activity.getString(R.string.tag_order_setting_for_modification), true);
		data.putString(activity.getString(R.string.tag_targetoid), targetid);

		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showOrderSettingFragment(fm, data);
	}

	/**
	 * Builds the same oid layout as showModifyOrder and differs only in the flag it sets, which
	 * restoreFromBundle reads into closeOrderRequested.
	 */
	public void showCloseOrder(Activity activity, String symbol, String oid) {
		Bundle data = new Bundle();

		// Check if this is a general order or one with related orders
		Order order = UserMgr.getInstance().getOrder(oid);
		String targetid = order.getTargetOid();
		String postOids = order.getPostOid();
		String masterOid = order.getRelatedOid();

		// order without post or related orders
		if (postOids.isEmpty() && masterOid.isEmpty()) {
			data.putString(activity.getString(R.string.tag_oid), oid);
		} else {
			data.putBoolean(activity.getString(R.string.tag_mode_multi), true);
			if (!postOids.isEmpty()) { // entry order
				data.putString(activity.getString(R.string.tag_oid), oid); // master orderid
				data.putString(activity.getString(R.string.tag_orderidcloseall), postOids); // related orderid
			} else {
				// post order - use master orderid
				data.putString(activity.getString(R.string.tag_oid), masterOid); // master orderid
				data.putString(activity.getString(R.string.tag_orderidcloseall), oid); // related orderid
			}
		}

		data.putString(activity.getString(R.string.tag_symbol), symbol);
		data.putBoolean(activity.getString(R.string.tag_order_setting_for_close_order), true);
		data.putString(activity.getString(R.string.tag_targetoid), targetid);
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showOrderSettingFragment(fm, data);
	}

	/**
	 * Opens multi mode with type 1 and the minimum lot but no oid, so restoreFromBundle leaves
	 * orderId empty and loads no current order.
	 */
	public void showCloseAllOrder(Activity activity, String symbol, int tradeDirection) {
		Bundle data = new Bundle();
		data.putInt(activity.getString(R.string.tag_order_type), 1);
		data.putString(activity.getString(R.string.tag_symbol), symbol);
		double vol = ProductMgr.getProductMinLot(symbol);
		data.putDouble(activity.getString(R.string.tag_volume), vol);
		data.putInt(activity.getString(R.string.tag_tradedirection), tradeDirection);
		data.putBoolean(activity.getString(R.string.tag_mode_multi), true);

		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		showOrderSettingFragment(fm, data);
	}

	/**
	 * Looks up the fragment saved under "placeorder" in MainTabActivity's extras. The first call
	 * adds a new fragment to the order setting container; later calls pass args to the existing
	 * fragment and show it again. Both paths hide the fragment saved under "main_tab" when there
	 * is one.
	 */
	private void showOrderSettingFragment(FragmentManager fm, Bundle args) {
		// creating order setting fragment
		OrderSettingFragment fragment = (OrderSettingFragment) fm.getFragment(MainTabActivity.getInstance()
				.getExtras(), "placeorder");
		if (fragment == null) {  // first time
			fragment = new OrderSettingFragment();
			// A new fragment takes args here; the fragment already added in the other branch
			// receives them through setSavedArguments, since Fragment.setArguments is meant to be
			// called before a fragment is added.
			fragment.setArguments(args);

			FragmentTransaction ft = fm.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			Fragment mainTabFragment = fm.getFragment(MainTabActivity.getInstance().getExtras(), "main_tab");
			if (mainTabFragment != null) {
				ft.hide(mainTabFragment);
			}
			ft.add(R.id.order_setting_container, fragment);
			ft.commit();
		} else {
			fragment.setSavedArguments(args);

			FragmentTransaction ft = fm.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			Fragment mainTabFragment = fm.getFragment(MainTabActivity.getInstance().getExtras(), "main_tab");
			if (mainTabFragment != null) {
				ft.hide(mainTabFragment);
			}

			ft.show(fragment);
			ft.commit();
		}
	}

	/**
	 * Rebuilds the fields from a bundle written by the show methods. Missing keys fall back to
	 * order type 1, direction -1, empty ids and volume -1. Every key is a resource string, so the
	 * handler must have been built with an activity.
	 */
	public void restoreFromBundle(Bundle data) {
		reset();
		orderType = data.getInt(activity.getString(R.string.tag_order_type), 1);
		closeOrderType = data.getInt(activity.getString(R.string.tag_order_type), 1);
		String symbol = data.getString(activity.getString(R.string.tag_symbol));
		if (symbol != null) {
			this.symbol = symbol;
			symbolName = ProductMgr.getProductCode(symbol);
			productDigits = ProductMgr.getProductDigits(symbol);
        	precision = ProductMgr.getPrecision(symbol);
		}

		tradeDirection = data.getInt(activity.getString(R.string.tag_tradedirection), -1);
		String targetOid = data.getString(activity.getString(R.string.tag_targetoid));
		if (targetOid != null) {
			this.targetOid = targetOid;
		}
		// The local is the bundle value; both null and empty leave closeOrder false.
		if (targetOid != null && !targetOid.isEmpty())
			closeOrder = true;
		else
			closeOrder = false;
		// When the bundle has no symbol, the lot limits are looked up for the empty symbol left by
		// reset.
		double minLot = ProductMgr.getProductMinLot(this.symbol);
		double maxLot = ProductMgr.getProductMaxLot(this.symbol);
		double reqvol = data.getDouble(activity.getString(R.string.tag_volume), -1);

		// Example with min lot 0.1 and max 10: a new order asking for 0.05 gets 0.1 and one asking
		// for 20 gets 10, while a close order keeps 0.05 or 20. A missing volume key reads as -1,
		// which a new order raises to the minimum lot and a close order keeps.
		if (reqvol < minLot) {
			if (closeOrder)
				this.volume = reqvol; // close order can be less than minLot
			else
				this.volume = minLot;
		} else if (reqvol > maxLot)
			if (closeOrder)
				this.volume = reqvol;
			else
				this.volume = maxLot;
		else
			this.volume = reqvol;

		this.requestedVolume = reqvol;

		orderId = data.getString(activity.getString(R.string.tag_oid), "");
		relatedOid = data.getString(activity.getString(R.string.tag_orderidcloseall), "");
		modifyOrder = data.getBoolean(activity.getString(R.string.tag_order_setting_for_modification), false);
		closeOrderRequested = data.getBoolean(activity.getString(R.string.tag_order_setting_for_close_order), false);

		// For modify and close, the stored order overrides type, direction, volume and tspips from
		// the bundle; if orderId matches no order, the bundle values stand.
		if (modifyOrder || closeOrderRequested) {
			currentOrder = UserMgr.getInstance().getOrder(orderId);
			if (currentOrder != null) {
				orderType = currentOrder.getOrderType();
				tradeDirection = currentOrder.getTradeDirection();
				// restore volume
				volume = currentOrder.getLot();
				// Position direction 1 marks a close even when no target id was passed.
				if (currentOrder.getPositionDirection() == 1)
					closeOrder = true;
				tspips = currentOrder.getTSPips();
			}
		}

		// restore pips data
		if (closeOrder && orderType >= 2) {
			pipsEnabled = false;
		}

		// Uses the bundle's symbol through the local variable, not this.symbol, so it is null when
		// the key is absent.
		wager = UserMgr.getInstance().getPortfolioWager(symbol);
	}
}
