/*
 * Handles a tap on one of three actions for a pending order, identified by the product code and
 * order id given at construction.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashPopupOrderInfoDialog;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

public class PendingOrderListClickAction extends ActionDialog.DialogItemAction {
    private OrderIntentHandler intentHandler;
    private Activity activity;
    private Fragment fragment;
    private String productCode;
    private String orderId;

    public PendingOrderListClickAction(Activity activity, Fragment fragment, String productCode, String orderId) {
        this.activity = activity;
        this.fragment = fragment;
        this.productCode = productCode;
        this.orderId = orderId;
        // One handler per action object, built with the activity that the modify and close screens
        // are opened from.
        this.intentHandler = new OrderIntentHandler(activity);
    }

    @Override
        public void onItemAction(int index, int code) {
            // Index 0 opens the modify screen, 1 the close screen, and 2 an info dialog for the
            // order looked up by id, shown through the fragment's child fragment manager only when
            // newInstance returns one; other indexes and the code argument are ignored.
            switch (index) {
                case 0:
                    this.intentHandler.showModifyOrder(activity, productCode, orderId);
                    return;
                case 1:
                    this.intentHandler.showCloseOrder(activity, productCode, orderId);
                    return;
                case 2:
                    Order order = UserMgr.getInstance().getOrder(this.orderId);
                    UserMgr.getInstance().getConfigIndex();
                    CashPopupOrderInfoDialog dialog = CashPopupOrderInfoDialog.newInstance(activity, order);
                    if (dialog != null) {
                        dialog.showDialog(activity, fragment.getChildFragmentManager());
                    }
                    return;
                default:
                    return;
            }
        }
}
