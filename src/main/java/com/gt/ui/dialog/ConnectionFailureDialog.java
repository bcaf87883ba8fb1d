/*
 * Builds a non-cancelable ActionDialog whose button restarts the host activity. Type 2 picks the
 * new-settings message and the NewSettings extra; any other type picks the change-mode message and
 * the ChangeMode extra.
 */
package com.gt.ui.dialog;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gt.R;
import com.gt.ui.ActionDialog;

/**
 * Tells that the main screen must reconnect after a change: type 2 new settings, type 3 a new
 * business mode. OK starts the screen again with the NewSettings or ChangeMode extra.
 */
public class ConnectionFailureDialog extends ActionDialog {

	public static void show(final FragmentActivity activity, FragmentManager fm, int type) {
		final boolean newSettings = type == 2;
		ConnectionFailureDialog dlg = new ConnectionFailureDialog();
		dlg.dialogTitle = activity.getString(R.string.prompt);
		dlg.messageText = activity.getString(newSettings ? R.string.reconnect_new_settings : R.string.reconnect_change_mode);
		dlg.cancelable = false;
		dlg.setButtonClickListener(new DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int which) {
				getDialog().closeDialog();
				Intent intent = new Intent(activity, activity.getClass());
				intent.putExtra(newSettings ? "NewSettings" : "ChangeMode", true);
				// The intent targets the activity's own class with FLAG_ACTIVITY_CLEAR_TOP, and
				// finish closes this instance, so the screen comes back carrying the extra.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		dlg.showDialog(activity, fm);
	}
}
