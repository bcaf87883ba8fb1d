package com.gt.ui.trade;

import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.ActionDialog;

/**
 * Unregisters the push subscriber stored on the close error dialog. Any other user data, including
 * null, is ignored.
 */
class PortfolioOrderClickExAction$2 implements ActionDialog.DialogDismissedListener {

	final PortfolioOrderClickExAction action;
PortfolioOrderClickExAction$2(PortfolioOrderClickExAction action)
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
