/*
 * Builds a list-mode ActionDialog titled with the product name, with rows from new_order_types and
 * no buttons. The item action splits the picked code into a direction and an order type. It hands
 * both to one OrderIntentHandler, created once per dialog.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.R;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.ui.ActionDialog;

/**
 * Picks a new order for one product: buy or sell, at market, limit or stop. The pick opens the
 * order form.
 */
public class PopupNewOrderDialog extends ActionDialog {

	public static PopupNewOrderDialog newInstance(final Activity activity, Fragment fragment, final String productCode) {
		// Captured by the item action, so every pick in this dialog uses the same handler.
		final OrderIntentHandler handler = new OrderIntentHandler(activity);
		PopupNewOrderDialog dlg = new PopupNewOrderDialog();
		dlg.dialogTitle = ProductMgr.getProductName(productCode);
		dlg.setItems(activity.getResources().getStringArray(R.array.new_order_types));
		dlg.setListMode(true);
		dlg.showButtons = false;
		// Rows run buy, sell for market, then limit, then stop.
		dlg.setItemAction(new DialogItemAction() {
			@Override
			public void onItemAction(int position, int code) {
				// Even codes give direction 0 and odd codes give 1, while code / 2 picks the form.
				// For example, code 3 is direction 1 with the limit form, and every code from 4 up
				// goes to the stop form.
				int direction = code % 2;
				switch (code / 2) {
				case 0:
					handler.showOrderSetting(activity, productCode, direction);
					break;
				case 1:
					handler.showLimitOrderSetting(activity, productCode, direction);
					break;
				default:
					handler.showStopOrderSetting(activity, productCode, direction);
					break;
				}
			}
		});
		return dlg;
	}
}
