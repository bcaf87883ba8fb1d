/*
 * Drives the history tab of the main screen against the account data the tests log into. Helpers
 * sign in through Requests.login, load the account's preferences, build MainTabActivity and select
 * tab 3. marketOrder builds open and close orders that Requests.send places, so a closed
 * position's two deals exist; dealsOf counts them in the deal list, and confirm picks a period on
 * the date screen. Steps that load data are awaited with Requests.await before the adapters are
 * read.
 */
package com.gt.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.Deal;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.util.StringFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/** The history tab of the main screen (account 80001005 of gtcore.dat). */
@RunWith(RobolectricTestRunner.class)
public class MainHistFragmentTest {

	private static final String CODE = "EURUSD";

	/**
	 * Direction 0 prices at the current ask and any other direction at the bid; with closeUid the
	 * order becomes a close of that position instead of a new one.
	 */
	private static GTServerMessage marketOrder(int direction, String closeUid) {
		GTServerMessage message = GTServerMessage.create(488);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.symbol = CODE;
		order.tradeDirection = direction;
		order.volume = 1;
		order.price = direction == 0 ? ProductMgr.getPriceAskPrice(CODE) : ProductMgr.getPriceBidPrice(CODE);
		order.range = 100;
		order.expiration = 4;
		if (closeUid != null) {
			order.targetoid = closeUid;
			order.isCloseOrder = true;
			order.positionDir = 1;
		}
		return message;
	}

	/**
	 * Counts only Deal items whose position UID matches, so header rows and other items are
	 * skipped; returns 0 when none match.
	 */
	private static int dealsOf(ListView list, String uid) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Deal && uid.equals(((Deal) item).getPosUID()))
				n++;
		}
		return n;
	}

	/** Sets the date screen to the days that many days back from today and confirms. */
	private static void confirm(Activity activity, int fromDaysBack, int toDaysBack) {
		// The date screen opens after the click, so its pickers are awaited before use.
		Requests.await(() -> activity.findViewById(R.id.dpStart) != null);
		int[] pickers = {R.id.dpStart, R.id.dpEnd};
		int[] back = {fromDaysBack, toDaysBack};
		for (int i = 0; i < 2; i++) {
			// The day is counted in the app's configured time zone, so "today" is the app's today;
			// fromDaysBack 1 gives yesterday's date.
			Calendar day = Calendar.getInstance(TimeZone.getTimeZone(GTConfig.getInstance().getTimeZone()));
			day.add(Calendar.DAY_OF_YEAR, -back[i]);
			((DatePicker) activity.findViewById(pickers[i])).updateDate(day.get(Calendar.YEAR),
					day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		}
		activity.findViewById(R.id.btnConfirm).performClick();
	}

	/** The main screen of the real account, signed in as the login screen does, on its history tab. */
	private static MainTabActivity mainOnHistory(String account, String password) {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		// 0 is the success code expected from the login; the account's preferences are loaded
		// after it, as the login screen does.
		assertEquals(0, Requests.login(start, account, password, false, null));
		GTConfig.getInstance().loadAccountPrefs(start);
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.selectTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Builds a fresh row view for item i and joins its label and its value with one space.
	 */
	private static String row(ListView rows, int i) {
		View row = rows.getAdapter().getView(i, null, rows);
		return ((TextView) row.findViewById(R.id.cmm_label)).getText() + " " + ((TextView) row.findViewById(R.id.cmm_field)).getText();
	}

	@Test
	public void listsTheDealsOfAClosedPositionForAChosenPeriod() {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(start, "80001005", "pass1005", true, null));
		GTConfig.getInstance().loadAccountPrefs(start);
		UserMgr user = UserMgr.getInstance();
		// Opens an order in direction 0 at the ask, then closes that position in direction 1 at
		// the bid, giving it one opening and one closing deal today.
		assertEquals(0, Requests.send(start, marketOrder(0, null)));
		// The new position is the last one; cloneNative is called on it before its order id is
		// read.
		Position position = user.getIndexPosition(user.getNumOfPositions() - 1);
		position.cloneNative();
		String uid = position.getOrderId();
		assertEquals(0, Requests.send(start, marketOrder(1, uid)));

		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.selectTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		MainHistFragment history = (MainHistFragment) activity.getFragment(3);
		ViewGroup lists = (ViewGroup) history.getView().findViewById(R.id.history_content);
		// The first page of history_content holds the deal list.
		ListView deals = (ListView) lists.getChildAt(0).findViewById(R.id.history_listview);
		// the tab opens on today's deals
		assertTrue(Requests.await(() -> dealsOf(deals, uid) == 2 && !ShadowDialog.getLatestDialog().isShowing()));

		history.getView().findViewById(R.id.date_from).performClick();
		// A start more than a month back is refused: the date screen stays.
		confirm(activity, 62, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The start picker is still found, so the date screen did not close.
		assertNotNull(activity.findViewById(R.id.dpStart));

		// Yesterday alone holds none of the position's deals.
		confirm(activity, 1, 1);
		// Waits until the loading dialog shown for the query has been dismissed, then drains the
		// looper so the list shows the result.
		assertTrue(Requests.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
				&& !ShadowDialog.getLatestDialog().isShowing()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dealsOf(deals, uid));

		// Yesterday to today holds its opening and closing deals.
		history.getView().findViewById(R.id.date_from).performClick();
		confirm(activity, 1, 0);
		assertTrue(Requests.await(() -> dealsOf(deals, uid) == 2));
		// An accepted period closes the date screen.
		assertNull(activity.findViewById(R.id.dpStart));

		// A row opens the deal's details.
		Deal first = (Deal) deals.getItemAtPosition(deals.getHeaderViewsCount());
		deals.performItemClick(null, deals.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dl_list);
		// Row 1 of the details shows the deal's UID; rows 11 and 13 below show its balance and its
		// order id.
		assertEquals(first.getDealUID(), ((TextView) rows.getChildAt(1).findViewById(R.id.cmm_field)).getText().toString());
		// each label stands beside its value (the words the account's balance and an order's id use)
		String balance = activity.getResources().getStringArray(R.array.user_profile_labels)[2];
		String order = activity.getResources().getStringArray(R.array.mode_cash_panel_order_explain_labels)[0];
		assertEquals(balance + " " + StringFormatter.formatAmount(first.getBalance()), row(rows, 11));
		assertEquals(order + " " + first.getOrderUID(), row(rows, 13));
	}

	@Test
	public void tradeResultFourOpensTheHistoryOnTheCashModesOrders() {
		// After opening on the history tab, the test moves to tab 0, where config index 1 is
		// expected.
		MainTabActivity activity = mainOnHistory("80001001", "pass1001");
		MainTabActivity.selectTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UserMgr.getInstance().getConfigIndex()); // the cash mode
		// Result 4 switches to tab 3, with the history showing type 1.
		activity.onTradeResult(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, activity.getTabHost().getCurrentTab());
		assertEquals(1, ((MainHistFragment) activity.getFragment(3)).currentType);
	}

	@Test
	public void settlementsOfAnAccountOutsideTheGroupRangeAreListedAndOpen() {
		MainTabActivity activity = mainOnHistory("80001001", "pass1001");
		MainHistFragment history = (MainHistFragment) activity.getFragment(3);
		View tab = history.getView().findViewById(R.id.history_settle_tab);
		// This account shows the settlement tab; its list is the fourth page of history_content.
		assertEquals(View.VISIBLE, tab.getVisibility());
		tab.performClick();
		ListView settles = (ListView) ((ViewGroup) history.getView().findViewById(R.id.history_content)).getChildAt(3)
				.findViewById(R.id.history_listview);
		// The settlement items are Long values, present once the query has completed.
		assertTrue(Requests.await(() -> settles.getItemAtPosition(settles.getHeaderViewsCount()) instanceof Long));

		// the row opens the settlement's details, its number last
		long id = HistoryMgr.instance().getSettleId((Long) settles.getItemAtPosition(settles.getHeaderViewsCount()));
		settles.performItemClick(null, settles.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dl_list);
		assertEquals(String.valueOf(id), ((TextView) rows.getChildAt(5).findViewById(R.id.cmm_field)).getText().toString());
	}
}
