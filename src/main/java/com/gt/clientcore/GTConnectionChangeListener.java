package com.gt.clientcore;

import android.app.Activity;

import com.gt.clientcore.GTManager.OnConnectionChangeListener;

/**
 * Connection listener of a main screen: while registered (between the screen's resume and
 * pause), losing the connection (type 0) sends the screen back to login. The caller hands it to
 * GTManager.addOnConnectionChangeListener.
 */
public class GTConnectionChangeListener implements OnConnectionChangeListener {

	private final Activity activity;
	private volatile boolean registered;

	public GTConnectionChangeListener(Activity activity) {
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
					GTManager.getInstance().gotoLogin(activity);
				}
			}
		});
	}
}
