package com.gt.ui.dialog;

import android.support.v4.app.FragmentActivity;

import com.gt.R;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;

/**
 * The app's version and copyright, with an OK button.
 */
public class PopupAboutDialog extends ActionDialog {

	public static PopupAboutDialog newInstance(FragmentActivity activity) {
		PopupAboutDialog dlg = new PopupAboutDialog();
		dlg.dialogTitle = activity.getString(R.string.about_dialog_title);
		// The version from GTManager is passed as a format argument, so it fills the placeholder
		// in the about_dialog_version string.
		dlg.messageText = activity.getString(R.string.about_dialog_version, GTManager.getInstance().getVersion(activity))
				+ "\n" + activity.getString(R.string.about_dialog_copyright);
		return dlg;
	}
}
