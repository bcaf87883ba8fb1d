/*
 * Builds a logout confirmation on ActionDialog. The listener closes the dialog for any button, and
 * only for which 0 asks GTManager to go to login from the given activity.
 */
package com.gt.ui.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;

/**
 * Asks whether to log out; OK ends the session and goes back to the login screen.
 */
public class PopupLogoutDialog extends ActionDialog {

	public static PopupLogoutDialog newInstance(final FragmentActivity activity) {
		PopupLogoutDialog dlg = new PopupLogoutDialog();
		dlg.dialogTitle = activity.getString(R.string.logout_dialog_title);
		dlg.messageText = activity.getString(R.string.logout_dialog_content);
		dlg.setNegativeButton(activity.getString(R.string.cancel), true);
		dlg.setButtonClickListener(new DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int which) {
				// Closing comes first for every button, so Cancel needs no branch of its own.
				getDialog().closeDialog();
				if (which == 0)
					GTManager.getInstance().gotoLogin(activity);
			}
		});
		return dlg;
	}
}
