/*
 * Gives tab fragments a push subscription that is registered while the tab is selected and
 * unregistered otherwise. Each push arrives through uiRelay, which reposts it to the UI thread of
 * the static main activity before calling the fragment's own handler. Subclasses override the
 * empty on...Update methods; the default bulletin handler refreshes the unread badge. setActivity
 * must be called with the main screen first, because without it pushes run on the caller's thread.
 */
package com.gt.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;

/**
 * Base of the main screen's tab fragments. While its tab is selected the fragment receives the
 * server pushes, on the UI thread of the main screen; pushes that come while a dialog holds them
 * wait in the subscriber until the tab delivers again.
 */
public class PushMsgTabFragment extends Fragment implements OnServerPushMsgListener {

	/**
	 * Shared by all tab fragments and set through setActivity.
	 */
	private static Activity mainActivity;

	/** Runs the tabs' sync tasks on the UI thread. */
	protected static final Handler syncHandler = new Handler(Looper.getMainLooper());

	/** Hands the pushes on to this fragment on the main screen's UI thread. */
	private final OnServerPushMsgListener uiRelay = new OnServerPushMsgListener() {
		@Override
		public void onPriceUpdate(final String productCode) {
			post(new Runnable() { public void run() { PushMsgTabFragment.this.onPriceUpdate(productCode); } });
		}

		@Override
		public void onUserInfoUpdate() {
			post(new Runnable() { public void run() { PushMsgTabFragment.this.onUserInfoUpdate(); } });
		}

		@Override
		public void onProductUpdate(final String productCode) {
			post(new Runnable() { public void run() { PushMsgTabFragment.this.onProductUpdate(productCode); } });
		}

		@Override
		public void onPositionUpdate() {
			post(new Runnable() { public void run() { PushMsgTabFragment.this.onPositionUpdate(); } });
		}

		@Override
		public void onOrderUpdate() {
			post(new Runnable() { public void run() { PushMsgTabFragment.this.onOrderUpdate(); } });
		}

		@Override
		public void onBulletinUpdate() {
			post(new Runnable() { public void run() { PushMsgTabFragment.this.onBulletinUpdate(); } });
		}
	};

	private final GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, uiRelay);
	private final TabHandler tabHandler = new TabHandler();

	/** The main screen whose UI thread runs the pushes. */
	public static void setActivity(FragmentActivity activity) {
		mainActivity = activity;
	}

	private static void post(Runnable push) {
		Activity activity = mainActivity;
		// Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise; with no activity set, the runnable runs right here on the calling thread.
		if (activity != null)
			activity.runOnUiThread(push);
		else
			push.run();
	}

	/** Runs the task on the main screen's UI thread. */
	public void runOnUiThread(Runnable task) {
		post(task);
	}

	/** Drops a run of the task that is scheduled and has not started. */
	public void removeSyncTask(Runnable task) {
		// Only runs posted through syncHandler are removed; tasks given to runOnUiThread go
		// through the activity and are not touched.
		syncHandler.removeCallbacks(task);
	}

	public TabHandler getTabHandler() {
		return tabHandler;
	}

	/** What the tab shows in the title bar; null shows an empty bar. */
	public MainTabTitleBar.TitleBarController getTitleBarController() {
		return null;
	}

	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public void onUserInfoUpdate() {
	}

	@Override
	public void onProductUpdate(String productCode) {
	}

	@Override
	public void onPositionUpdate() {
	}

	@Override
	public void onOrderUpdate() {
	}

	/** A pushed bulletin raises the unread count that the system tab's icon shows. */
	@Override
	public void onBulletinUpdate() {
		// Nothing happens unless the registered activity is a MainTabActivity; subclasses that
		// override this must call super to keep the badge current.
		if (mainActivity instanceof MainTabActivity)
			((MainTabActivity) mainActivity).refreshUnreadBadge();
	}

	/**
	 * Told by the tab host: a selected tab takes the pushes, an unselected one gives them up.
	 */
	public class TabHandler {
		public void onTabSelected() {
			pushSubscriber.register();
		}

		public void onTabUnselected() {
			pushSubscriber.unregister();
		}
	}
}
