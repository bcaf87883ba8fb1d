/*
 * Lets the user choose a default lot size for one product and stores it in GTConfig under the
 * product code. newInstance sets the product, the buttons and the layout, and registers a
 * server-push subscriber that stays active until onDestroy unregisters it. None of the push
 * callbacks do anything. setupView fills the numeric editor with the stored value, bounded by the
 * product's minimum, maximum and volume step. The button listener then parses the entry, clamps it
 * to that range and saves it.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.trade.ProductMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.util.StringFormatter;

public class PopupSetLotDialog extends ActionDialog implements GTManager.OnServerPushMsgListener {

    private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this);

    Activity activity;
    String productCode;
    AdjustableNumericEdit lotEdit;

    @Override
    public void setupView(View v) {
        super.setupView(v);

        lotEdit = (AdjustableNumericEdit) v.findViewById(R.id.set_lot_edit);
        lotEdit.setDecimalDigits(2);

        double minLot = ProductMgr.getProductMinLot(productCode);
        double maxLot = ProductMgr.getProductMaxLot(productCode);

        double savedLot = GTConfig.getInstance().getFloat(productCode);

        // A stored value outside the product range is replaced by the minimum. For example, with
        // min 0.01, max 50 and a stored 80, the editor shows 0.01.
        if (savedLot < minLot || savedLot > maxLot) {
            savedLot = minLot;
        }

        lotEdit.setMax(ProductMgr.getProductMaxLot(productCode));
        lotEdit.setMin(ProductMgr.getProductMinLot(productCode));
        // The editor steps by the product's volume step and keeps the two decimal digits set
        // above.
        lotEdit.setMinSteps(ProductMgr.getProductVolumeStep(productCode));
        lotEdit.setText(StringFormatter.formatDecimal(savedLot));
    }


    /**
     * productCode must be set here before setupView runs, because setupView and the button
     * listener use it for every range lookup and for the config key.
     */
    public static PopupSetLotDialog newInstance(Activity activity, String productCode) {

        PopupSetLotDialog dialog = new PopupSetLotDialog();
        dialog.activity = activity;
        dialog.productCode = productCode;
        dialog.dialogTitle = null;
        dialog.cancelable = false;
        dialog.showButtons = true;

        dialog.positiveText = activity.getString(R.string.ok);
        dialog.negativeText = activity.getString(R.string.cancel);
        dialog.setButtonClickListener(dialog.buttonListener);

        dialog.contentLayoutId = GTLayoutMgr.resolveLayoutId(R.layout.dialog_set_lot);
        // This registration is paired with the unregister call in onDestroy.
        dialog.pushSubscriber.register();

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pushSubscriber.unregister();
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
    public void onProductUpdate(String values) {

    }

    @Override
    public void onPriceUpdate(String values) {

    }

    @Override
    public void onBulletinUpdate() {
    }

    private final ActionDialog.DialogBtnClickListener buttonListener = new DialogBtnClickListener() {
        @Override
        public void onButtonClick(View dialogView, int whichButton) {
            // Button 0 saves the value and closes the dialog. Button 1 dismisses it through the
            // stored activity without saving.
            if (whichButton == 0) {

                String numText = lotEdit.getText();

                double lot = 0;
                // Empty text or a lone "." counts as 0, which the clamp below then raises to the
                // minimum lot.
                if (numText != null && numText.length() != 0 && !numText.equals(".")) {
                    lot = Double.valueOf(numText);
                }

                // clamp the entered lot to the product's allowed range
                if (lot < ProductMgr.getProductMinLot(productCode)) {
                    lot = ProductMgr.getProductMinLot(productCode);
                }
                if (lot > ProductMgr.getProductMaxLot(productCode)) {
                    lot = ProductMgr.getProductMaxLot(productCode);
                }


                // The value is stored as a float under the product code, the same key that
                // setupView reads back with getFloat.
                GTConfig.getInstance().saveFloat(productCode, (float) lot);
                closeDialog();
            } else if (whichButton == 1) {
                dismissDialog(activity);
            }
        }
    };
}
