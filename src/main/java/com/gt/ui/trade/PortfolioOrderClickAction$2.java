package com.gt.ui.trade;

import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.ActionDialog;

/**
 * Unregisters the push subscriber stored on the close error dialog. Any other user data, including
 * null, is ignored.
 */
class PortfolioOrderClickAction$2 implements ActionDialog.DialogDismissedListener {

	final PortfolioOrderClickAction action;
PortfolioOrderClickAction$2(PortfolioOrderClickAction action)
	{
		super();
		this.action = action;
	}

	@Override
	public void onDialogDismissed(ActionDialog dlg) {
            if (dlg.getUserData() instanceof GTServerPushSubscriber) {
                ((GTServerPushSubscriber) dlg.getUserData()).unregister();
            }
	}
}
