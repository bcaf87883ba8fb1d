/*
 * Logs in through Requests, builds MainTabActivity under Robolectric and follows an order from
 * placing it to the trade tab's rows and dialogs. Replies arrive after a call returns, so each
 * test polls with Requests.await until UserMgr or a list adapter shows the result. tradeList
 * switches to the trade tab and one of its lists, rowOf finds a row by order id, and rowMenu taps
 * that row and an item of the menu it opens. Clicks and tab changes post their work to the main
 * looper, so idle() follows each of them before views are read.
 */
package com.gt.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.util.StringFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The trade tab and the order screen within the main screen (account 80001004 of gtcore.dat). */
@RunWith(RobolectricTestRunner.class)
public class MainTradeFragmentTest {

	private static final String CODE = "EURUSD";
	private MainTabActivity activity;
	private final UserMgr user = UserMgr.getInstance();

	@Before
	public void setUp() {
		// Prefs are set up on a plain activity before login and the account's prefs are loaded
		// after it, so MainTabActivity is built last with the account in place; any login result
		// but 0 stops the test here.
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		GTConfig.getInstance().initPrefs(start);
		assertEquals(0, Requests.login(start, "80001004", "pass1004", false, null));
		GTConfig.getInstance().loadAccountPrefs(start);
		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The trade tab's list, positions (0) or pending orders (1), as the switch shows it. */
	private ListView tradeList(int which) {
		MainTabActivity.selectTab(2);
		idle();
		MainTradeFragment trade = (MainTradeFragment) activity.getFragment(2);
		((ToggleSwitchView) trade.getView().findViewById(R.id.main_trade_switch)).getChildAt(which).performClick();
		idle();
		return (ListView) trade.getView().findViewById(which == 0 ? R.id.lv_realtime_list_content : R.id.order_view_list);
	}

	/** The row of list whose view shows text in the view textId, or -1. */
	private static int rowOf(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for every adapter index, so rows
			// scrolled out of sight are matched too, not only the visible children.
			TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			if (text.equals(view.getText().toString()))
				return i;
		}
		return -1;
	}

	/** True once no request shows its loading dialog, i.e. every reply has been handled. */
	private static boolean repliesHandled() {
		// getShownDialogs also returns dialogs that were shown earlier and have since closed,
		// hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof LoadingDialog && dialog.isShowing())
				return false;
		return true;
	}

	/** The text of the view textId in row of the list of dialog's view listId. */
	private static String field(Dialog dialog, int listId, int row, int textId) {
		ListView list = (ListView) dialog.findViewById(listId);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(textId)).getText().toString();
	}

	/** Taps the row of list whose view textId shows id, and then the menu item. */
	private void rowMenu(ListView list, int textId, String id, int item) throws InterruptedException {
		Thread.sleep(600); // taps closer than 500 ms are dropped
		// The list fills only after a reply, so the row is polled for; assertTrue fails the test
		// if await gives up first.
		assertTrue(Requests.await(() -> rowOf(list, textId, id) >= 0));
		int row = rowOf(list, textId, id);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
		// The row's menu is the showing dialog that holds a dialog_list, and the item is clicked
		// by its position.
		for (Dialog menu : ShadowDialog.getShownDialogs())
			if (menu.isShowing() && menu.findViewById(R.id.dialog_list) != null)
				((ListView) menu.findViewById(R.id.dialog_list)).performItemClick(null, item, item);
		idle();
	}

	@Test
	public void orderFromTheOrderScreenOpensAPositionThatThePositionListShows() throws InterruptedException {
		tradeList(0); // the trade tab opened before lists the position when it comes back
		MainTabActivity.selectTab(0);
		idle();
		int before = user.getNumOfPositions();
		new OrderIntentHandler(activity).showOrderSetting(activity, CODE, 0);
		idle();
		activity.findViewById(R.id.button_top).performClick();
		assertTrue(Requests.await(() -> user.getNumOfPositions() == before + 1));
		Position position = user.getIndexPosition(before);
		position.cloneNative();

		ListView positions = tradeList(0);
		// Waiting for every loading dialog to close as well keeps the next tap from landing while
		// a request is still in flight.
		assertTrue(Requests.await(() -> rowOf(positions, R.id.list_item_orderno_qpc, position.getNativeOrderId()) >= 0 && repliesHandled()));

		// the row's details show the position's values
		rowMenu(positions, R.id.list_item_orderno_qpc, position.getNativeOrderId(), user.getConfigIndex() == 1 ? 2 : 3);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals(position.getOrderId(), field(details, R.id.common_dialog_scrollview_listview, 0, R.id.text_listitem_primary_key_value_value));
		// Row 0 holds the order id and row 3 the lot, compared as StringFormatter.formatLot writes
		// it, so a format change alters both sides alike.
		assertEquals(StringFormatter.formatLot(position.getLot()), field(details, R.id.common_dialog_scrollview_listview, 3, R.id.text_listitem_primary_key_value_value));
	}

	@Test
	public void positionRowsProfitFollowsThePrice() {
		GTServerMessage message = GTServerMessage.create(488);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.symbol = CODE;
		order.volume = 1;
		order.price = ProductMgr.getPriceAskPrice(CODE);
		order.range = 100;
		order.expiration = 4;
		// The order goes straight through Requests at the current ask price, bypassing the order
		// screen, and send must give 0.
		assertEquals(0, Requests.send(activity, message));
		// No await follows send, so the new position must already be the last one UserMgr holds
		// when send returns.
		Position position = user.getIndexPosition(user.getNumOfPositions() - 1);
		position.cloneNative();
		String oid = position.getNativeOrderId();
		ListView positions = tradeList(0);
		assertTrue(Requests.await(() -> rowOf(positions, R.id.list_item_orderno_qpc, oid) >= 0));

		// getChildAt counts only rows on screen, so the adapter index is shifted by the first
		// visible one: row 5 with row 3 first on screen is child 2.
		int row = rowOf(positions, R.id.list_item_orderno_qpc, oid) - positions.getFirstVisiblePosition();
		TextView profit = (TextView) positions.getChildAt(row).findViewById(R.id.list_item_float_qpc);
		String shown = profit.getText().toString();
		assertTrue(Requests.await(() -> !profit.getText().toString().equals(shown)));
	}

	@Test
	public void pendingOrderIsModifiedAndCancelledFromItsRowMenu() throws InterruptedException {
		GTServerMessage message = GTServerMessage.create(488);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.symbol = CODE;
		order.orderType = 1;
		order.volume = 1;
		// The limit sits 0.002 below the ask and is rounded to five decimals to shed float noise:
		// an ask of 1.08453 scales and rounds to 108253, giving 1.08253.
		order.limitprice = Math.round((ProductMgr.getPriceAskPrice(CODE) - 0.002) * 1e5) / 1e5;
		order.expiration = 4;
		assertEquals(0, Requests.send(activity, message));
		String oid = order.orderUID;
		ListView orders = tradeList(1);

		rowMenu(orders, R.id.gt_comm_order_list_item_orderid_tv, oid, 0);
		double limit = Math.round((order.limitprice - 0.0005) * 1e5) / 1e5;
		((AdjustableNumericEdit) activity.findViewById(R.id.input_stoplimit)).setText(String.format("%.5f", limit));
		activity.findViewById(R.id.button_top).performClick();
		// The new limit, 0.0005 below the old, is compared with a 1e-9 tolerance because both
		// sides went through double arithmetic.
		assertTrue(Requests.await(() -> Math.abs(user.getOrder(oid).getLimitPrice() - limit) < 1e-9));

		// its details stand beside their labels and offer the cancel
		rowMenu(orders, R.id.gt_comm_order_list_item_orderid_tv, oid, 1);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals(oid, field(details, R.id.dialog_dl_list, 0, R.id.cmm_field));
		// Each details row pairs a label view with a value view, so rows 1 and 11 are checked as
		// label, space and value.
		assertEquals("产品代码 " + CODE, field(details, R.id.dialog_dl_list, 1, R.id.cmm_label) + " " + field(details, R.id.dialog_dl_list, 1, R.id.cmm_field));
		assertEquals("成交方式 正常", field(details, R.id.dialog_dl_list, 11, R.id.cmm_label) + " " + field(details, R.id.dialog_dl_list, 11, R.id.cmm_field));
		assertEquals(activity.getString(R.string.gt_outlet_popup_item_cancelorder_id), ((TextView) details.findViewById(R.id.btn_positive)).getText().toString());
		details.findViewById(R.id.btn_positive).performClick();
		idle();
		activity.findViewById(R.id.button_top).performClick();
		assertTrue(Requests.await(() -> !user.isOrderExist(oid) && repliesHandled()));
	}
}
