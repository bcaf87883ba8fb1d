/*
 * Acts as both the row builder and the click handler. showDialog makes typeCount × 2 labels
 * starting at firstType and shows them in an ActionDialog with this object as the item action.
 * onItemAction turns the picked code back into a type and a direction and opens the matching form
 * through OrderIntentHandler. Subclasses change firstType and typeCount before showDialog runs.
 */
package com.gt.ui.symbols;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.gt.R;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogItemAction;

/**
 * Market order for one product: a list of buy and sell at market; the pick opens the order form.
 * Rows run buy, sell for each order type from firstType on.
 */
public class MOrderClickAction extends DialogItemAction
{
	private final Fragment fragment;
	/** Order types 0 market, 1 limit, 2 stop, 3 stop-limit. */
	protected int firstType = 0;
	/**
	 * Number of order types listed; the dialog gets two rows per type.
	 */
	protected int typeCount = 1;
	/**
	 * Set by showDialog and read by onItemAction, so a pick always refers to the last product
	 * shown.
	 */
	private String productCode;
	/**
	 * Kept only so dismissDialog can close it.
	 */
	private ActionDialog shownDialog;

	public MOrderClickAction(Fragment fragment)
	{
		this.fragment = fragment;
	}

	public void showDialog(Fragment host, String productCode)
	{
		this.productCode = productCode;
		Resources r = host.getResources();
		String[] types = r.getStringArray(R.array.order_type_labels);
		String[] directions = r.getStringArray(R.array.trade_direction_labels);
		String[] items = new String[typeCount * 2];
		for (int i = 0; i < items.length; i++) {
			// Row i pairs type label firstType + i/2 with direction label i%2; with firstType 1
			// and typeCount 3, rows 0 to 5 use types 1,1,2,2,3,3 and directions 0,1,0,1,0,1.
			items[i] = types[firstType + i / 2] + directions[i % 2];
		}
		shownDialog = ActionDialog.newInstance(0, ProductMgr.getProductName(productCode), items, this);
		shownDialog.showDialog(host.getActivity(), host.getChildFragmentManager());
	}

	public void dismissDialog()
	{
		if (shownDialog != null) {
			// A second call does nothing, because the reference is cleared after closing.
			shownDialog.closeDialog();
			shownDialog = null;
		}
	}

	@Override
	public void onItemAction(int position, int code)
	{
		// The activity comes from the constructor's fragment, not from the host given to
		// showDialog.
		Activity activity = fragment.getActivity();
		OrderIntentHandler handler = new OrderIntentHandler(activity);
		int direction = code % 2;
		// The code is relative to firstType. For example, code 2 with firstType 1 gives type 2,
		// the stop form, and every type from 3 up goes to the pending form.
		switch (firstType + code / 2) {
		case 0:
			handler.showOrderSetting(activity, productCode, direction);
			break;
		case 1:
			handler.showLimitOrderSetting(activity, productCode, direction);
			break;
		case 2:
			handler.showStopOrderSetting(activity, productCode, direction);
			break;
		default:
			handler.showPendingOrderSetting(activity, productCode, direction);
			break;
		}
	}
}
