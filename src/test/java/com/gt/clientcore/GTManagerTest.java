/*
 * Runs against the client-core library's stored account data under Robolectric. Each test first
 * logs in through Requests.login, which returns a status code. It then checks login state, pushed
 * prices, or how a server request task ends. The bare Activity built in setUp is the context the
 * requests and their loading dialog use.
 */
package com.gt.clientcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Price;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sign-in and price pushes of the client-core library (account 80001001 of stubs/native/gtcore.dat). */
@RunWith(RobolectricTestRunner.class)
public class GTManagerTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void goodLoginPassesTheConnectionStatesAndBadOnesFailWithTheirStatus() {
		List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
		// The listener records every connection state reported during a good login. The exact
		// sequence is asserted below, so both order and count matter.
		assertEquals(0, Requests.login(activity, "80001001", "pass1001", false, states::add));
		assertTrue(GTManager.getInstance().isLoggedIn());
		assertEquals("[3, 4, 5, 6, 15, 7, 8]", states.toString());
		assertEquals("DB01", UserMgr.getInstance().getNativeAgCode());

		// A failed login after a good one also leaves the user signed out and the login name
		// cleared.
		assertEquals(1, Requests.login(activity, "80001001", "wrong", false, null));
		assertFalse(GTManager.getInstance().isLoggedIn());
		assertEquals("", UserMgr.getInstance().getNativeLoginname());
		assertEquals(3002, Requests.login(activity, "nobody", "pass1001", false, null));
		// These are the same credentials as the good login with only the boolean set, so that flag
		// alone changes the status returned.
		assertEquals(10001, Requests.login(activity, "80001001", "pass1001", true, null));
		assertEquals(3004, Requests.login(activity, "80001009", "pass1009", false, null));
	}

	@Test
	public void pricesMoveAndReachASubscriberAsPushes() {
		assertEquals(0, Requests.login(activity, "80001001", "pass1001", false, null));
		final List<String> pushed = Collections.synchronizedList(new ArrayList<String>());
		// Clearing first removes subscribers left in the shared singleton by another test;
		// attachListener connects the dispatcher to the library's pushes.
		GTServerPushDispatcher.getInstance().clearSubscribers();
		GTServerPushDispatcher.getInstance().attachListener();
		GTServerPushSubscriber subscriber = new GTServerPushSubscriber(false, new GTManager.OnServerPushMsgListener() {
			public void onPriceUpdate(String code) { pushed.add(code); }
			public void onUserInfoUpdate() {}
			public void onProductUpdate(String code) {}
			public void onPositionUpdate() {}
			public void onOrderUpdate() {}
			public void onBulletinUpdate() {}
		});
		subscriber.register();
		Price price = ProductMgr.getInstance().getPrice("EURUSD");
		double bid = price.getBidPrice();
		long time = price.getPriceTime().getTime();

		// Waits until a push for EURUSD has arrived and the bid differs from the value read
		// before, which shows the same Price object was updated in place.
		assertTrue(Requests.await(() -> pushed.contains("EURUSD") && price.getBidPrice() != bid));
		assertTrue(price.getPriceTime().getTime() > time);
		// The third argument is a delta, so the spread must differ from 0 by more than 1e-9.
		assertNotEquals(0, price.getAskPrice() - price.getBidPrice(), 1e-9);
		subscriber.unregister();
	}

	@Test
	public void aRequestWaitsForItsOwnReplyAndACancelledOneStillReplies() {
		assertEquals(0, Requests.login(activity, "80001001", "pass1001", false, null));
		final int[] status = {Integer.MIN_VALUE};
		OnServerReplyListener listener = (task, success, reply, arg) -> status[0] = reply.response.status;

		// a reply for another cmd under this task's id doesn't end the wait for its own (1022: no such order)
		GTReqServerTask task = new GTReqServerTask(activity, listener, GTServerMessage.create(310), null);
		GTReqServerTask.notifyServerResponse(task.getTaskId(), 488, 0, 0);
		task.execute(listener);
		assertTrue(Requests.await(() -> status[0] != Integer.MIN_VALUE));
		assertEquals(1022, status[0]);

		// the server stays silent and the user cancels the loading dialog: the caller hears 10003
		status[0] = Integer.MIN_VALUE;
		task = new GTReqServerTask(activity, listener, GTServerMessage.create(310), null);
		// With the task's reply listener removed, no server reply can end it, so the dialog cancel
		// is the only way out.
		GTManager.getInstance().removeOnTradeServerRespRecvListener(task.getTaskId());
		task.execute(listener);
		// Cancels the most recent dialog, which is the loading dialog the task just showed.
		ShadowDialog.getLatestDialog().cancel();
		assertTrue(Requests.await(() -> status[0] != Integer.MIN_VALUE));
		assertEquals(10003, status[0]);
	}
}
