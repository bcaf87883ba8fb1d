/*
 * Shows the connection-timeout prompt as a non-cancelable message dialog whose single button
 * closes it and sends the host activity to login. newInstance reads the title and message from
 * resources, and setupView puts the message into the layout and wires the buttons. The dialog
 * therefore has to be built through newInstance, since that is where message is set.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;

public class PopupTimeoutDialog extends ActionDialog {
    private String message;

    public static PopupTimeoutDialog newInstance(Activity a) {
        PopupTimeoutDialog dlg = new PopupTimeoutDialog();

        dlg.cancelable = false;
        dlg.showButtons = true;
        dlg.contentLayoutId = GTLayoutMgr.resolveLayoutId(R.layout.dialog_message);

        dlg.dialogTitle = a.getResources().getString(R.string.prompt);
        dlg.message = a.getResources().getString(R.string.connect_timeout);

        return dlg;
    }

    @Override
    public void setupView(View v) {
        TextView text = (TextView) v.findViewById(R.id.text_message);
        if (text != null) {
            text.setText(message);
        }

        if (buttonBar != null) {
            Button posBtn = (Button) buttonBar.findViewById(R.id.btn_positive);
            // The negative button is hidden below and cancelable is false, so this button is the
            // only way to leave the dialog.
            if (posBtn != null) {
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                        GTManager.getInstance().gotoLogin(getHostActivity());
                    }
                });
            }

            Button negBtn = (Button) buttonBar.findViewById(R.id.btn_negative);
            if (negBtn != null) {
                negBtn.setVisibility(View.GONE);
            }
        }
    }
}
