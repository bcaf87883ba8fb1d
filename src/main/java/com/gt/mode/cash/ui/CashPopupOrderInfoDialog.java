package com.gt.mode.cash.ui;

import android.app.Activity;

import com.gt.clientcore.types.Order;

/**
 * The fields of a pending order, as the history's order dialog shows them, bound again every
 * second while the order may still fill.
 */
public class CashPopupOrderInfoDialog extends CashPopupHistOrderInfoDialog {

	/** Null when there is no order (it may be gone already). */
	public static CashPopupOrderInfoDialog newInstance(Activity activity, Order order) {
		if (order == null)
			return null;
		CashPopupOrderInfoDialog dialog = new CashPopupOrderInfoDialog();
		dialog.setup(activity, order);
		dialog.historyMode = false;
		dialog.autoRefresh = true;
		return dialog;
	}
}
