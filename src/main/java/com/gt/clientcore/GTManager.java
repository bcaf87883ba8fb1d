/*
 * Wraps the native library behind one shared instance. The library is loaded once in the static
 * block, initialize records whether the manager may be used, and the remaining calls go to native
 * code. Requests go through sendRequest, which starts a GTReqServerTask; login is just a request
 * whose body is a LoginMsg. gotoLogin is the common way out of a session, and checkInitialized
 * falls back to it.
 */
package com.gt.clientcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.account.LoginActivity;

/**
 * Singleton facade of the native client-core library "gtcore": servers, connection, login,
 * requests and their replies, pushes. Replies reach GTReqServerTask.notifyServerResponse; pushes
 * and connection changes reach the registered listeners from a thread of the library.
 */
public class GTManager
{
	private static final GTManager instance = new GTManager();

	private static boolean libraryLoaded = false;

	private static boolean initialized = false;

	static {
		// A failed load is caught, so the class still initializes. libraryLoaded then stays false,
		// initialize never succeeds, and any native method would throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("gtcore");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static GTManager getInstance()
	{
		return instance;
	}

	/**
	 * Returns true once the library is loaded and the manager may be used; gtEnabled false
	 * reports it not ready.
	 */
	public static boolean initialize(Activity activity, boolean gtEnabled)
	{
		// initialized only ever turns true. After initialize(a, true) succeeds, a later
		// initialize(a, false) returns false, yet checkInitialized still returns true.
		if (gtEnabled && libraryLoaded) {
			initialized = true;
		}
		return gtEnabled && initialized;
	}

	/**
	 * True when initialize has succeeded; otherwise, with toLogin set, the activity is sent
	 * back to the login screen.
	 */
	public static boolean checkInitialized(Activity activity, boolean toLogin)
	{
		// The result is false after the redirect too, so the caller can tell that it has been sent
		// away.
		if (!initialized && toLogin) {
			instance.gotoLogin(activity);
		}
		return initialized;
	}

	/**
	 * The LoginMsg goes out as the body of a CMD_LOGIN message through the same GTReqServerTask
	 * path as every other request.
	 */
	public void login(Activity activity, GTServerMessage.LoginMsg loginMsg, OnServerReplyListener listener)
	{
		// create already puts a fresh LoginMsg in request. It is replaced by the caller's, whose
		// cmd is CMD_LOGIN as well.
		GTServerMessage message = GTServerMessage.create(GTServerMessage.CMD_LOGIN);
		message.request = loginMsg;
		sendRequest(activity, listener, message, null);
	}

	public void sendRequest(Activity activity, OnServerReplyListener listener, GTServerMessage message,
			GTReqServerTask.RequestTaskConfig config)
	{
		// Each request gets its own task. The listener goes to both the constructor and execute,
		// and config may be null, as login passes it.
		new GTReqServerTask(activity, listener, message, config).execute(listener);
	}

	/**
	 * versionName of the installed package, "" when it can't be read.
	 */
	public String getVersion(Context context)
	{
		try {
			// Flags 0 asks for the basic package info only. versionName may still be null, which
			// the check turns into "".
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Ends the session and starts the login screen in place of the task's screens.
	 */
	public void gotoLogin(Activity activity)
	{
		// disconnect is native, so it runs only once initialize has succeeded, which implies the
		// library loaded.
		if (initialized) {
			disconnect();
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK removes every screen of the task, so Back from the
		// login screen does not return into the session.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/* ***************************** Native methods *****************************/

	/** Connects to the servers added with addServer; progress goes to the connection listener. */
	public native void start(Context context);

	public native void disconnect();

	/** type 0 trade, 1 quote, 2 report, 3 news. */
	public native void addServer(int type, String host, int port);

	public native void clearServers(int type);

	public native void generateServerID();

	public native String getHash(String loginname, String pwd);

	public native String keyToHash(String key);

	public native boolean isLoggedIn();

	/** Server time of the last message received, epoch ms. */
	public native long getLastRecvServerTime();

	/** Keeps every listener added, each once; null removes them all. */
	public native void addOnConnectionChangeListener(OnConnectionChangeListener listener);

	/** Keeps every listener added, each once; null removes them all. */
	public native void addOnServerPushMsgListener(OnServerPushMsgListener listener);

	/** Task taskId waits for the reply to the next request of cmd. */
	public native void addOnTradeServerRespRecvListener(int cmd, long taskId);

	public native void removeOnTradeServerRespRecvListener(long taskId);

	public native void doServerRequest(GTServerMessage.ServerRequestMessage request);

	/** Fills response from the reply arg; only valid inside notifyServerResponse. */
	public native void doRetrieveServerResponse(GTServerMessage.ServerResponseMessage response, long arg);

	/* ***************************** Listeners *****************************/

	/**
	 * onServerRequest runs on the UI thread before the request is sent, onServerProgress on a
	 * library thread, onServerReply on the UI thread with success true only for status 0.
	 */
	public interface OnServerReplyListener
	{
		/**
		 * The default bodies let an implementer supply only onServerReply.
		 */
		default void onServerRequest(GTReqServerTask task, GTServerMessage message) {}

		default void onServerProgress(GTReqServerTask task, GTServerMessage message, long progress) {}

		void onServerReply(GTReqServerTask task, boolean success, GTServerMessage message, long arg);
	}

	/**
	 * Server pushes, called from a thread of the library. productCode may be "*" for all.
	 */
	public interface OnServerPushMsgListener
	{
		void onPriceUpdate(String productCode);

		void onUserInfoUpdate();

		void onProductUpdate(String productCode);

		void onPositionUpdate();

		void onOrderUpdate();

		void onBulletinUpdate();
	}

	/**
	 * type 0 not connected, 3..8 login progress, 9 syncing, 15 agent code known; called from a
	 * thread of the library.
	 */
	public interface OnConnectionChangeListener
	{
		void onConnectionChange(int type);
	}

	public interface OnTradeServerRespRecvListener
	{
		void onResponse(int cmd, int status, long arg);

		void onProgress(int cmd, long arg);
	}

	/**
	 * Holds the one push listener a tab forwards pushes to; null stops forwarding.
	 */
	public interface ServerPushRegister
	{
		void registerPushListener(OnServerPushMsgListener listener);
	}
}
