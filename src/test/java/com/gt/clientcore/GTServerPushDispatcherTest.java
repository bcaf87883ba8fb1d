/*
 * Tests how the push dispatcher stacks its subscribers. It reaches the dispatcher's private
 * pushListener through reflection and calls it as the library would, then reads what each Recorder
 * received. The dispatcher is a singleton, so setUp clears its subscribers before each test.
 */
package com.gt.clientcore;

import static org.junit.Assert.assertEquals;

import com.gt.clientcore.GTManager.OnServerPushMsgListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GTServerPushDispatcherTest {

	/** Records the pushes it receives as "price:X", "order". */
	static class Recorder implements OnServerPushMsgListener {
		final List<String> got = new ArrayList<String>();
		public void onPriceUpdate(String code) { got.add("price:" + code); }
		public void onUserInfoUpdate() { got.add("user"); }
		public void onProductUpdate(String code) { got.add("product:" + code); }
		public void onPositionUpdate() { got.add("position"); }
		public void onOrderUpdate() { got.add("order"); }
		public void onBulletinUpdate() { got.add("bulletin"); }
	}

	private GTServerPushDispatcher dispatcher;
	/** The listener the dispatcher hands to GTManager, i.e. where the library's pushes enter. */
	private OnServerPushMsgListener push;

	@Before
	public void setUp() throws Exception {
		dispatcher = GTServerPushDispatcher.getInstance();
		dispatcher.clearSubscribers();
		// The lookup depends on the field name pushListener, so renaming that field in the
		// dispatcher makes setUp fail.
		Field f = GTServerPushDispatcher.class.getDeclaredField("pushListener");
		f.setAccessible(true);
		push = (OnServerPushMsgListener) f.get(dispatcher);
	}

	@Test
	public void exclusiveSubscriberHoldsBackTheOneBelowUntilItLeaves() {
		Recorder tab = new Recorder();
		Recorder dialog = new Recorder();
		GTServerPushSubscriber tabSub = new GTServerPushSubscriber(true, tab);
		GTServerPushSubscriber dialogSub = new GTServerPushSubscriber(true, dialog);
		tabSub.register();
		// dialogSub was registered last, so it sits on top; because both are exclusive, only it
		// receives pushes while it stays registered.
		dialogSub.register();

		push.onPriceUpdate("A");
		push.onOrderUpdate();
		push.onPriceUpdate("B");
		push.onPriceUpdate("A");
		push.onOrderUpdate();
		assertEquals("[price:A, order, price:B, price:A, order]", dialog.got.toString());
		assertEquals(0, tab.got.size());

		// The five pushes collapse to three queued values because the repeated price:A and order
		// are queued once each; the replay order is not asserted.
		dialogSub.unregister();
		// queued once per value, replayed when the tab delivers again
		assertEquals(3, tab.got.size());
		assertEquals(true, tab.got.containsAll(List.of("price:A", "price:B", "order")));
		push.onPositionUpdate();
		// After the replay, new pushes reach tab directly, and dialog receives nothing more once
		// unregistered.
		assertEquals("position", tab.got.get(3));
		assertEquals(5, dialog.got.size());
	}

	@Test
	public void nonExclusiveSubscriberLeavesTheOneBelowDelivering() {
		Recorder tab = new Recorder();
		Recorder action = new Recorder();
		new GTServerPushSubscriber(true, tab).register();
		// The second boolean, false, makes this subscriber non-exclusive, so it shares pushes with
		// the subscriber below it.
		new GTServerPushSubscriber(true, false, action).register();

		push.onUserInfoUpdate();
		assertEquals("[user]", tab.got.toString());
		assertEquals("[user]", action.got.toString());
	}

	@Test
	public void blockedOrSuspendedSubscriberDropsPushes() {
		final boolean[] blocked = {true};
		Recorder form = new Recorder();
		GTServerPushSubscriber sub = new GTServerPushSubscriber(true, form,
				new GTServerPushSubscriber.ServerPushController() {
					public boolean isPushBlocked() { return blocked[0]; }
				});
		sub.register();

		// This push is dropped because the controller reports pushes as blocked.
		push.onProductUpdate("*");
		blocked[0] = false;
		sub.setSuspended(true);
		// This push is dropped because the subscriber is suspended; resuming does not replay it,
		// since only price:C is recorded.
		push.onBulletinUpdate();
		sub.setSuspended(false);
		push.onPriceUpdate("C");
		assertEquals("[price:C]", form.got.toString());
	}
}
