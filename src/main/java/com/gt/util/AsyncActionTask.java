/*
 * Wraps AsyncTask. execute shows the optional LoadingDialog, runs the action's background part on
 * the thread pool, and then, back on the UI thread, closes the dialog and delivers the result.
 */
package com.gt.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.gt.ui.dialog.LoadingDialog;

/**
 * Runs one AsyncAction, optionally behind a loading dialog that is shown before the work starts
 * and dismissed before onComplete.
 */
public class AsyncActionTask {

	private final Activity activity;
	private final boolean showLoading;
	private final boolean cancelable;

	public AsyncActionTask(Activity activity, boolean showLoading, boolean cancelable) {
		this.activity = activity;
		this.showLoading = showLoading;
		this.cancelable = cancelable;
	}

	/**
	 * Must be called on the UI thread, since it shows a dialog and starts an AsyncTask.
	 */
	public void execute(final AsyncAction action) {
		final LoadingDialog dialog = showLoading ? new LoadingDialog(activity) : null;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
			dialog.show();
		}
		// THREAD_POOL_EXECUTOR lets several actions run at once instead of queuing behind
		// AsyncTask's default serial executor.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return action.doInBackground();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The isShowing check covers a dialog the user already cancelled when cancelable
				// is true; onComplete still runs then, because cancelling the dialog does not stop
				// the task.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				action.onComplete(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
