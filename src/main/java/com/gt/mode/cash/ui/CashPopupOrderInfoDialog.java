/*
 * Reuses the history order dialog for a live order. newInstance turns off history mode, turns on
 * auto refresh and labels the positive button as cancel. setupView then gives that button the
 * cancel action.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.types.Order;
import com.gt.ui.trade.PortfolioOrderClickExAction;

/**
 * The fields of a pending order, as the history's order dialog shows them, bound again every
 * second while the order may still fill. Its button cancels the order as the order menu's
 * cancel form does, for the order list that opened it.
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
		dialog.setPositiveButton(activity.getString(R.string.gt_outlet_popup_item_cancelorder_id), true);
		return dialog;
	}

	@Override
	public void setupView(View rootView) {
		super.setupView(rootView);
		rootView.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action takes the activity, parent fragment and order before closeDialog
				// runs, then performs the cancel with the same arguments as the order menu's
				// cancel.
				PortfolioOrderClickExAction cancel = new PortfolioOrderClickExAction(getActivity(), (Fragment) getParentFragment(), order);
				closeDialog();
				cancel.onItemAction(0, -2);
			}
		});
	}
}
