/*
 * Builds a confirm dialog that holds a pending order message until the user answers. The caller
 * supplies a ConfirmOrderAction, which receives that same message object only when button 0 is
 * clicked. Any other button just closes the dialog.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.ActionDialog;

/**
 * Warns that the position already has a close order. OK hands the new order message to the
 * ConfirmOrderAction (which cancels the old order first); Cancel drops it.
 */
public class PopupPendingOrderExistDialog extends ActionDialog {

	/**
	 * Runs on the click path after the dialog has closed; it gets the exact message reference
	 * given to newInstance.
	 */
	public interface ConfirmOrderAction {
		void confirmOrder(GTServerMessage message);
	}

	public static PopupPendingOrderExistDialog newInstance(Activity activity, final ConfirmOrderAction action, final GTServerMessage message) {
		PopupPendingOrderExistDialog dlg = new PopupPendingOrderExistDialog();
		dlg.dialogTitle = activity.getString(R.string.prompt);
		dlg.messageText = activity.getString(R.string.pending_order_exist_message);
		dlg.setNegativeButton(activity.getString(R.string.cancel), true);
		dlg.setButtonClickListener(new DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int which) {
				getDialog().closeDialog();
				if (which == 0)
					action.confirmOrder(message);
			}
		});
		return dlg;
	}
}
