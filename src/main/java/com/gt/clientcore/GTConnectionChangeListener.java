/*
 * Shows the time-out prompt when a screen loses its connection. The library reports changes on its
 * own thread, and a type-0 report that arrives while registered is posted to the UI thread. The UI
 * thread checks the flag again and clears it before showing the dialog. register and unregister
 * bracket the window in which the prompt may appear, so a drop outside it, or a second drop, shows
 * nothing.
 */
package com.gt.clientcore;

import android.support.v4.app.FragmentActivity;

import com.gt.clientcore.GTManager.OnConnectionChangeListener;
import com.gt.ui.dialog.PopupTimeoutDialog;

/**
 * Connection listener of a main screen: while registered (between the screen's resume and
 * pause), losing the connection (type 0) shows the time-out prompt, whose OK goes back to login.
 * The caller hands it to GTManager.addOnConnectionChangeListener.
 */
public class GTConnectionChangeListener implements OnConnectionChangeListener {

	private final FragmentActivity activity;
	/**
	 * Volatile because the library thread reads it while the UI thread writes it.
	 */
	private volatile boolean registered;

	public GTConnectionChangeListener(FragmentActivity activity) {
		this.activity = activity;
		this.registered = false;
	}

	public void register() {
		this.registered = true;
	}

	public void unregister() {
		this.registered = false;
	}

	@Override
	public void onConnectionChange(int type) {
		// Called from a thread of the library; the screen is left on the UI thread.
		if (type != 0 || !this.registered) {
			return;
		}
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (registered && !activity.isFinishing()) {
					registered = false;
					PopupTimeoutDialog.newInstance(activity).showDialog(activity, activity.getSupportFragmentManager());
				}
			}
		});
	}
}
