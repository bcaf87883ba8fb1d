/*
 * Factory and helpers for a non-cancelable upgrade prompt. Button index 0 closes the prompt and
 * calls download. download shows a blocking ProgressDialog and saves the package as upgrade.apk in
 * GTConfig's storage directory. Back on the UI thread it dismisses the progress dialog and calls
 * install, which streams the file into a PackageInstaller session. Any failure ends in an
 * ActionResultDialog error.
 */
package com.gt.ui.dialog;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.ui.ActionDialog;
import com.gt.util.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The server asks for a newer app (login status 10011). The upgrade button downloads the package
 * from GTConfig.getApkDownloadUrl() behind a progress dialog and hands it to the package installer;
 * a failed download or hand-over shows an error.
 */
public class PopupAppUpgradeDialog extends ActionDialog {

	public static PopupAppUpgradeDialog create(final FragmentActivity activity) {
		PopupAppUpgradeDialog dlg = new PopupAppUpgradeDialog();
		dlg.dialogTitle = activity.getString(R.string.app_upgrade_title);
		dlg.messageText = activity.getString(R.string.app_upgrade_hint);
		dlg.cancelable = false;
		dlg.setPositiveButton(activity.getString(R.string.app_upgrade_btn), true);
		dlg.setNegativeButton(activity.getString(R.string.cancel), true);
		dlg.setButtonClickListener(new DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int which) {
				getDialog().closeDialog();
				// Any button other than index 0 only closes the prompt.
				if (which == 0)
					download(activity);
			}
		});
		return dlg;
	}

	static void download(final FragmentActivity activity) {
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setTitle(activity.getString(R.string.app_upgrade_progress_title));
		progress.setMessage(activity.getString(R.string.app_upgrade_progress_message));
		progress.setCancelable(false);
		progress.show();
		DownloadManager mgr = new DownloadManager();
		mgr.setSavePath(GTConfig.getStorageDir() + "/upgrade.apk");
		mgr.download(GTConfig.getApkDownloadUrl(), new DownloadManager.OnDownloadCompleteListener() {
			@Override
			public void onDownloadComplete(final boolean success, final File file) {
				// The dialogs are touched only on the UI thread, whatever thread the download
				// reports on.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						// install is tried only after a successful download, so a failed download
						// shows the error without touching the installer.
						if (!success || !install(activity, file))
							ActionResultDialog.create(activity, false, activity.getString(R.string.app_upgrade_err_title),
									activity.getString(R.string.app_upgrade_err)).showDialog(activity, activity.getSupportFragmentManager());
					}
				});
			}
		});
	}

	/** Writes the package into an installer session and commits it; false when that fails. */
	static boolean install(FragmentActivity activity, File apk) {
		PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
		try {
			// MODE_FULL_INSTALL makes this package a complete install of the app.
			int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			try (PackageInstaller.Session session = installer.openSession(id)) {
				// apk.length() is passed as the expected size of the written entry.
				try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("upgrade.apk", 0, apk.length())) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					// fsync persists the written bytes before the commit, and try-with-resources
					// closes the stream before commit runs.
					session.fsync(out);
				}
				// The session id doubles as the request code, and commit sends its status to an
				// intent that starts this activity's class.
				PendingIntent done = PendingIntent.getActivity(activity, id, new Intent(activity, activity.getClass()),
						PendingIntent.FLAG_IMMUTABLE);
				session.commit(done.getIntentSender());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
