/*
 * Routes a choice from an order dialog for a chart product to the owning fragment; the product
 * code comes from the inherited extra field and fragment must be set before use. Positive and
 * negative button constants open market and pending order dialogs, closing any already open. Item
 * 1 opens a new-order popup and item 0 invalidates the chart data. The button constants are
 * negative, so they never collide with items 0 and 1.
 */
package com.gt.ui.charts;

import android.content.DialogInterface;

import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.PopupNewOrderDialog;

/**
 * Order actions for a product of the chart; the product code is the action's extra.
 */
class OnScrollAction extends ActionDialog.DialogItemAction {
	MainChartFragment fragment;
	
	@Override
	public void onItemAction(int position, int code){
		String productCode = (String) extra;
		switch (position) {
		case DialogInterface.BUTTON_POSITIVE:
			fragment.marketOrderClickAction.dismissDialog();
			fragment.marketOrderClickAction.showDialog(fragment, productCode);
			break;
		case 1:
			PopupNewOrderDialog dlg = PopupNewOrderDialog.newInstance(fragment.getActivity(), fragment, productCode);
			dlg.showDialog(fragment.getActivity(), fragment.getChildFragmentManager());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			fragment.pendingOrderClickAction.dismissDialog();
			fragment.pendingOrderClickAction.showDialog(fragment, productCode); 
			break;
		case 0:
			fragment.chartFramework.invalidateData(true);
			break;
		}
	}
}
