package com.gt.clientcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gt.clientcore.GTManager.OnConnectionChangeListener;
import com.gt.clientcore.types.GTServerMessage;

import java.util.function.BooleanSupplier;

/** Signs in and sends requests as the screens do, idling the paused main looper until replies come. */
public final class Requests {

	/**
	 * Marks "no reply yet" until the callback overwrites it. A reply whose status really were
	 * Integer.MIN_VALUE would keep await looping until its timeout.
	 */
	private static final int NONE = Integer.MIN_VALUE;

	/** Starts the connection, signs in (Demo flag as the login screen sends it) and returns the status. */
	public static int login(Activity activity, String name, String pwd, boolean demo, OnConnectionChangeListener states) {
		GTManager gt = GTManager.getInstance();
		gt.disconnect();
		gt.clearServers(0);
		gt.addServer(0, "127.0.0.1", 8000);
		GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
		msg.loginname = name;
		msg.pwd = pwd;
		msg.hash = gt.getHash(name, pwd);
		msg.version = gt.getVersion(activity);
		// The ext string carries the flag as 1 or 0, e.g. "Demo=1;" when demo is true.
		msg.ext = String.format("Demo=%d;", demo ? 1 : 0);
		gt.start(activity);
		gt.addOnConnectionChangeListener(states);
		final int[] status = {NONE};
		gt.login(activity, msg, (task, success, reply, arg) -> status[0] = reply.response.status);
		await(() -> status[0] != NONE);
		gt.addOnConnectionChangeListener(null);
		return status[0];
	}

	/** Sends message through GTReqServerTask and returns the reply's status. */
	public static int send(Activity activity, GTServerMessage message) {
		final int[] status = {NONE};
		GTManager.getInstance().sendRequest(activity, (task, success, reply, arg) -> status[0] = reply.response.status,
				message, null);
		await(() -> status[0] != NONE);
		return status[0];
	}

	/** Idles the main looper until done holds, for 10 s at most; returns whether it held. */
	public static boolean await(BooleanSupplier done) {
		// done is tested before the deadline, so a condition already true on entry returns at once
		// without idling. After 10000 ms the last result is returned, which is false if the
		// condition was never met.
		long end = System.currentTimeMillis() + 10000;
		boolean held;
		while (!(held = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt stops the waiting early, and the last value read from done is
				// returned.
				break;
			}
		}
		return held;
	}
}
