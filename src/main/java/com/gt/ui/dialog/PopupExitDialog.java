/*
 * Builds an exit confirmation on ActionDialog. create fills in the title, the message and a Cancel
 * button, and installs a click listener. Every click closes the dialog first. Only a click with
 * which 0 goes on to drop the session and restart the task at LoginActivity.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;
import com.gt.ui.account.LoginActivity;

/**
 * Asks whether to leave the app. OK ends the session and sends the launcher the ExitApp extra in
 * place of the task's screens; the launcher then finishes too.
 */
public class PopupExitDialog extends ActionDialog {

	public static PopupExitDialog create(final Activity activity) {
		PopupExitDialog dlg = new PopupExitDialog();
		dlg.dialogTitle = activity.getString(R.string.exit_dialog_title);
		dlg.messageText = activity.getString(R.string.exit_dialog_content);
		dlg.setNegativeButton(activity.getString(R.string.cancel), true);
		dlg.setButtonClickListener(new DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int which) {
				getDialog().closeDialog();
				if (which != 0)
					return;
				// Disconnect runs only when GTManager reports it is already set up, so exiting
				// before initialization skips it.
				if (GTManager.checkInitialized(activity, false))
					GTManager.getInstance().disconnect();
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("ExitApp", true);
				// CLEAR_TASK together with NEW_TASK removes every activity in the task before
				// LoginActivity starts, so it runs alone with the ExitApp extra; finish() then
				// ends the calling activity as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		return dlg;
	}
}
