/*
 * Shows a list dialog of live figures for one position and keeps it current while open. create()
 * builds a ForexConvertAdapter for the position, sets up a single confirm button, then registers
 * the push subscriber. Each price push posts priceRefresher to the UI thread, which makes the
 * adapter rebind its rows, and closeDialog() unregisters the subscriber so the callbacks stop.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;

import com.gt.R;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.ui.ActionDialog;

public class ForexConversionDialog extends ActionDialog implements GTManager.OnServerPushMsgListener {
    private Activity activity;
    private GTServerPushSubscriber pushSubscriber;
    /**
     * Button index 0 closes the dialog, which also unregisters pushes; any other index is ignored.
     */
    private final ActionDialog.DialogBtnClickListener btnClickListener = new ActionDialog.DialogBtnClickListener() {
        @Override
        public void onButtonClick(View view, int which) {
            if(which == 0) {
                ForexConversionDialog.this.closeDialog();
            }

        }
    };
    private final Runnable priceRefresher = new Runnable() {
        @Override
        public void run() {
            // A push can arrive before the list view or its adapter exists, so the refresh is
            // skipped unless both are present and the adapter is the forex one;
            // notifyDataSetChanged makes the visible rows rebind, and each bind re-reads the
            // position data.
            if(ForexConversionDialog.this.dialogListView != null) {
                Adapter adapter;
                if((adapter = ForexConversionDialog.this.dialogListView.getAdapter()) != null && adapter instanceof ForexConvertAdapter) {
                    ((ForexConvertAdapter) adapter).notifyDataSetChanged();
                }
            }

        }
    };

    public ForexConversionDialog() {
        // Built unregistered; create() registers it only after the dialog is set up.
        this.pushSubscriber = new GTServerPushSubscriber(true, this);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        pushSubscriber.unregister();
    }

    public static ForexConversionDialog create(Activity activity, Position position) {
        ForexConversionDialog forexDialog = new ForexConversionDialog();
        // The activity is stored before the subscriber is registered, since onPriceUpdate uses it
        // to reach the UI thread.
        forexDialog.activity = activity;
        ForexConvertAdapter adapter = new ForexConvertAdapter(activity, position);
        forexDialog.setAdapter(adapter);
        forexDialog.setListMode(true);
        forexDialog.setDialogTitle(null);
        forexDialog.setCanceledOnTouchOutside(true);
        forexDialog.setFillWidth(true);
        forexDialog.setPositiveButton(activity.getString(R.string.btn_confirm), true);
        forexDialog.setNegativeButton(null, false);
        forexDialog.pushSubscriber.register();
        forexDialog.setButtonClickListener(forexDialog.btnClickListener);
        return forexDialog;
    }

    @Override
    public void onUserInfoUpdate() {
    }

    @Override
    public void onPositionUpdate() {
    }

    @Override
    public void onOrderUpdate() {
    }

    @Override
    public void onProductUpdate(String productCode) {

    }

    @Override
    public void onBulletinUpdate() {

    }

    @Override
    public void onPriceUpdate(String productCode) {
        // The product code is not checked, so a price push for any product refreshes the whole
        // list.
        activity.runOnUiThread(priceRefresher);
    }

}
