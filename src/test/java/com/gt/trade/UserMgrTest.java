/*
 * Integration tests of UserMgr, ProductMgr, HistoryMgr and two views against the trade server that
 * Requests connects to. setUp signs in before every test. The order and history helpers build
 * command messages whose requests are cast to the matching message types, and Requests.send waits
 * for the reply status. The assertions then read the account figures, orders and positions that
 * the singletons hold after the reply. Tests that depend on pushed prices poll with Requests.await
 * and re-read the price inside the condition, so a tick arriving between two reads fails that pass
 * instead of matching stale numbers.
 */
package com.gt.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.Deal;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.mode.cash.ui.CashPopupHistDealInfoDialog;
import com.gt.ui.trade.ForexConvertAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Orders, positions, account figures and history of the trade server (account 80001002 of gtcore.dat). */
@RunWith(RobolectricTestRunner.class)
public class UserMgrTest {

	private static final String CODE = "EURUSD";
	/**
	 * A singleton shared across tests, so positions and orders from earlier tests remain. Counts
	 * and amounts are therefore compared relative to values read at the start.
	 */
	private final UserMgr user = UserMgr.getInstance();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(activity, "80001002", "pass1002", false, null));
	}

	/**
	 * The request that create returns for cmd is filled as a PlaceOrderMsg, so cmd must yield one.
	 * The 314 message is also cast to ModifyOrderMsg later.
	 */
	private GTServerMessage order(int cmd, int type, int direction, double volume) {
		GTServerMessage message = GTServerMessage.create(cmd);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.symbol = CODE;
		order.orderType = type;
		order.tradeDirection = direction;
		order.volume = volume;
		// A buy (direction 0) is priced at the current ask and a sell at the bid.
		order.price = direction == 0 ? ProductMgr.getPriceAskPrice(CODE) : ProductMgr.getPriceBidPrice(CODE);
		order.range = 100;
		order.expiration = 4;
		return message;
	}

	/** A market order (type 0) or a pending one of another product, at whatever the price is. */
	private GTServerMessage order(String symbol, int type, int direction, double volume) {
		// Reuses the EURUSD builder for command 488, then replaces the symbol and clears the
		// EURUSD price, which would not fit another product.
		GTServerMessage message = order(488, type, direction, volume);
		((GTServerMessage.PlaceOrderMsg) message.request).symbol = symbol;
		((GTServerMessage.PlaceOrderMsg) message.request).price = 0;
		return message;
	}

	/** A page of one deal (type 0) or order (1) of the last ten minutes older than refId (0: the newest). */
	private GTServerMessage history(int type, long refId) {
		GTServerMessage message = GTServerMessage.create(492);
		GTServerMessage.HistoryRequestMsg request = (GTServerMessage.HistoryRequestMsg) message.request;
		request.nOrderType = type;
		request.nFilterType = -1;
		request.dateTimeFrom = System.currentTimeMillis() - 600000;
		// The window also reaches ten minutes past now, so records stamped just after the request
		// still fall inside it.
		request.dateTimeTo = System.currentTimeMillis() + 600000;
		request.refId = refId;
		request.num = 1;
		return message;
	}

	private Position newestPosition() {
		// Relies on the newest position being at the last index, as the tests read it straight
		// after opening one.
		Position position = user.getIndexPosition(user.getNumOfPositions() - 1);
		position.cloneNative();
		return position;
	}

	@Test
	public void marketOrderOpensAPositionThatTakesMarginAndMovesEquity() {
		int positions = user.getNumOfPositions();
		double margin = user.getNativeMargin();
		double balance = user.getNativeBalance();
		GTServerMessage message = order(488, 0, 0, 1);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;

		assertEquals(0, Requests.send(activity, message));
		assertTrue(((GTServerMessage.PlaceOrderResp) message.response).success);
		assertEquals(1, order.executedLot, 0);
		assertEquals(positions + 1, user.getNumOfPositions());
		Position position = newestPosition();
		assertEquals(1, position.getLot(), 0);
		assertEquals(0, position.getTradeDirection());
		// Opening 1 lot must add exactly the product's initial margin to the margin, and take only
		// the reported commission off the balance.
		assertEquals(margin + ProductMgr.getProductInitialMargin(CODE), user.getNativeMargin(), 1e-6);
		assertEquals(balance - order.commission, user.getNativeBalance(), 1e-6);
		double equity, floating;
		// Equity and floating profit move with every pushed price. They are read again until
		// equity is unchanged across one pass, which gives a matching pair.
		do {
			equity = user.getNativeEquity();
			floating = user.getNativeFloatingProfit();
		} while (equity != user.getNativeEquity());
		// Equity is balance plus floating profit, and free margin is equity minus margin.
		assertEquals(user.getNativeBalance() + floating, equity, 1e-6);
		assertEquals(equity - user.getNativeMargin(), user.getNativeAvailMargin(), 1e-6);
	}

	@Test
	public void limitOrderPendsIsModifiedAndCancelled() {
		// A buy limit 0.02 under the ask, rounded to 5 decimals. For example, an ask of 1.08512
		// gives 1.06512.
		double limit = Math.round((ProductMgr.getPriceAskPrice(CODE) - 0.02) * 1e5) / 1e5;
		GTServerMessage message = order(488, 1, 0, 1);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.limitprice = limit;
		double frozen = user.getNativeFrozen();

		assertEquals(0, Requests.send(activity, message));
		assertEquals(0, order.executedLot, 0);
		// Nothing is executed yet: the whole lot waits in processLot, and the product's initial
		// margin goes to the frozen amount instead of the margin.
		assertEquals(1, order.processLot, 0);
		assertTrue(user.isOrderExist(order.orderUID));
		assertEquals(frozen + ProductMgr.getProductInitialMargin(CODE), user.getNativeFrozen(), 1e-6);
		Order pending = user.getOrder(order.orderUID);

		GTServerMessage modify = order(314, 1, 0, 1);
		((GTServerMessage.ModifyOrderMsg) modify.request).OrderID = pending.getOrderId();
		((GTServerMessage.ModifyOrderMsg) modify.request).limitprice = limit - 0.001;
		assertEquals(0, Requests.send(activity, modify));
		// The Order fetched before the modify is the object that receives the new limit.
		assertEquals(limit - 0.001, pending.getLimitPrice(), 1e-9);

		GTServerMessage cancel = GTServerMessage.create(310);
		((GTServerMessage.CancelOrderMsg) cancel.request).oid = order.orderUID;
		assertEquals(0, Requests.send(activity, cancel));
		// The cancel reports the lot still open, the full 1 here, and the frozen margin returns to
		// its starting value.
		assertEquals(1, ((GTServerMessage.CancelOrderResp) cancel.response).currentLot, 0);
		assertFalse(user.isOrderExist(order.orderUID));
		assertEquals(frozen, user.getNativeFrozen(), 1e-6);

		cancel = GTServerMessage.create(310);
		((GTServerMessage.CancelOrderMsg) cancel.request).oid = order.orderUID;
		// A second cancel of the same UID must be refused with status 1027.
		assertEquals(1027, Requests.send(activity, cancel));
	}

	@Test
	public void ordersBreakingTheProductRulesAreRefused() {
		// A 0.005 lot, a 50 lot and a buy stop under the ask each break one product rule, and each
		// gets its own status.
		assertEquals(1037, Requests.send(activity, order(488, 0, 0, 0.005)));
		assertEquals(1026, Requests.send(activity, order(488, 0, 0, 50)));
		GTServerMessage stop = order(488, 2, 0, 1);
		((GTServerMessage.PlaceOrderMsg) stop.request).triggerprice = ProductMgr.getPriceAskPrice(CODE) - 0.01;
		assertEquals(1009, Requests.send(activity, stop));
	}

	@Test
	public void closingAPositionRecordsDealsThatTheHistoryRequestReturns() {
		// Opens a 0.5 sell, then closes it with a 0.5 buy order that targets that position's id.
		assertEquals(0, Requests.send(activity, order(488, 0, 1, 0.5)));
		String uid = newestPosition().getOrderId();
		double balance = user.getNativeBalance();
		GTServerMessage close = order(488, 0, 0, 0.5);
		GTServerMessage.PlaceOrderMsg closeOrder = (GTServerMessage.PlaceOrderMsg) close.request;
		closeOrder.targetoid = uid;
		closeOrder.isCloseOrder = true;
		closeOrder.positionDir = 1;
		assertEquals(0, Requests.send(activity, close));
		assertNull(user.getPosition(uid));

		HistoryMgr history = HistoryMgr.instance();
		// Clearing the list first makes the one-deal page land at index 0. refId 0 asks for the
		// newest deal, which is the close. Older deals remain, so isNoMoreDeals stays false.
		history.clearDealList();
		assertEquals(0, Requests.send(activity, history(0, 0)));
		assertEquals(1, history.getNumOfDeals());
		assertFalse(history.isNoMoreDeals());
		Deal closing = history.getIndexDeal(0);
		assertEquals(uid, closing.getPosUID());
		assertEquals(1, closing.getPositionDirection());
		// The close deal's balance field is the amount the close added to the account balance.
		assertEquals(balance + closing.getBalance(), user.getNativeBalance(), 1e-6);

		// Paging with the close's deal id fetches the next older deal and appends it at index 1.
		// That deal is the opening of the same position.
		assertEquals(0, Requests.send(activity, history(0, closing.getDealID())));
		assertEquals(2, history.getNumOfDeals());
		Deal opening = history.getIndexDeal(1);
		assertEquals(closing.getOpenDealUID(), opening.getDealUID());
		assertEquals(uid, opening.getPosUID());
		assertEquals(0, opening.getPositionDirection());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void forexConversionOfAUsdJpyPositionTakesItsRateFromTheUsdJpyPrice() {
		// A 0.1 lot USDJPY buy gives the adapter a position whose profit is in JPY. The adapter's
		// rows are read by fixed index.
		assertEquals(0, Requests.send(activity, order("USDJPY", 0, 0, 0.1)));
		ForexConvertAdapter rows = new ForexConvertAdapter(activity, newestPosition());
		FrameLayout parent = new FrameLayout(activity);
		assertEquals("USDJPY", text(rows.getView(2, null, parent), R.id.tvwTitle));
		assertEquals("---", text(rows.getView(3, null, parent), R.id.tvwValue));
		Price price = ProductMgr.getInstance().getPrice("USDJPY");
		Product product = ProductMgr.getInstance().getProduct("USDJPY");
		// a profit in JPY buys USD at the ask, a loss at the bid; the tick value follows as well
		assertTrue(Requests.await(() -> {
			double ask = price.getAskPrice(), bid = price.getBidPrice();
			// Rows 10 and 11 must show 1/ask and 1/bid to 8 digits; an ask of 150.000 gives
			// 0.00666667. The tick value must be 0.001 × 100000 / ask. The ask is read again last,
			// so a price pushed mid-check fails this pass and await tries again.
			return text(rows.getView(10, null, parent), R.id.tvwValue).equals(ProductPrecision.formatDigits(8, 1 / ask))
					&& text(rows.getView(11, null, parent), R.id.tvwValue).equals(ProductPrecision.formatDigits(8, 1 / bid))
					&& Math.abs(product.getTickValue() - 0.001 * 100000 / ask) < 1e-9 && ask == price.getAskPrice();
		}));
	}

	@Test
	public void depthTiersFlagNewPricesAndShowTheLotsOfTheAccountsOrdersAtTheirPrice() {
		Price price = ProductMgr.getInstance().getPrice(CODE);
		// a rise brings new asks at the top and new bids at the best, a fall new asks at the best and bids at the bottom
		assertTrue(Requests.await(() -> {
			boolean rise = price.isDynAskTierNewlyAdded(4);
			return rise != price.isDynAskTierNewlyAdded(0) && rise == price.isDynBidTierNewlyAdded(0)
					&& rise != price.isDynBidTierNewlyAdded(4);
		}));
		// A sell limit 0.00003 over the ask rests in the ask depth. For example, an ask of 1.08510
		// gives 1.08513, which is tier round(0.00003 × 1e5) = 3.
		double limit = Math.round((price.getAskPrice() + 0.00003) * 1e5) / 1e5;
		GTServerMessage message = order(488, 1, 1, 0.3);
		((GTServerMessage.PlaceOrderMsg) message.request).limitprice = limit;
		assertEquals(0, Requests.send(activity, message));
		assertTrue(Requests.await(() -> {
			double ask = price.getAskPrice();
			// The tier is recomputed from the current ask as the price moves. It must lie in tiers
			// 0 to 4, show exactly the 0.3 lot, and show nothing in the next tier, wrapping from 4
			// to 0.
			int tier = (int) Math.round((limit - ask) * 1e5);
			return tier >= 0 && tier < 5 && price.GetAskTierOrderVolume(tier) == 0.3f
					&& price.GetAskTierOrderVolume((tier + 1) % 5) == 0 && ask == price.getAskPrice();
		}));
		user.cancelOrder(CODE);
	}

	@Test
	public void aTrailingStopFollowsThePriceAndClosesThePosition() {
		assertEquals(0, Requests.send(activity, order("XAUUSD", 0, 0, 0.1)));
		String uid = newestPosition().getOrderId();
		// The trigger is 5.00 under the bid, rounded to cents. For example, a bid of 1000.37 gives
		// 995.37.
		double start = Math.round((ProductMgr.getPriceBidPrice("XAUUSD") - 5) * 100) / 100.0;
		GTServerMessage message = order("XAUUSD", 2, 1, 0.1);
		GTServerMessage.PlaceOrderMsg stop = (GTServerMessage.PlaceOrderMsg) message.request;
		stop.triggerprice = start;
		stop.tspips = 2;
		// The stop is a sell that closes the 0.1 XAUUSD buy just opened, trailing at 2 pips.
		stop.targetoid = uid;
		stop.isCloseOrder = true;
		stop.positionDir = 1;
		assertEquals(0, Requests.send(activity, message));
		Order order = user.getOrder(stop.orderUID);

		// the stop, set 5.00 under the bid, moves up to 2 pips (0.02) under it and fires as the bid falls back
		assertTrue(Requests.await(() -> order.getPrice() > start + 4));
		assertTrue(Requests.await(() -> user.getPosition(uid) == null));
		assertEquals(1, order.getTradeStatus());
		// The stop sells, so its fill must be at or under the stop price.
		assertTrue(order.getDonePrice() <= order.getPrice() + 1e-9);
	}

	@Test
	public void anAccountUnderItsStopOutLevelHasItsPositionClosedAsForced() {
		// A FragmentActivity is needed because the deal popup is shown through its support
		// fragment manager.
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		assertEquals(0, Requests.login(screen, "80001011", "pass1011", false, null));
		ProductMgr.init(screen);
		// all its free margin: spread and commission leave the margin level under its stop-out level (100 %)
		assertEquals(0, Requests.send(screen, order(488, 0, 0, 0.99)));
		// The server closes the position on its own; the test only waits for the position count to
		// reach 0.
		assertTrue(Requests.await(() -> user.getNumOfPositions() == 0));

		HistoryMgr history = HistoryMgr.instance();
		history.clearOrderList();
		assertEquals(0, Requests.send(screen, history(1, 0)));
		assertEquals(5, history.getIndexOrder(0).getReason());
		history.clearDealList();
		assertEquals(0, Requests.send(screen, history(0, 0)));
		CashPopupHistDealInfoDialog popup = CashPopupHistDealInfoDialog.create(screen, history.getIndexDeal(0));
		popup.showDialog(screen, screen.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) popup.getHostDialog().findViewById(R.id.dialog_dl_list);
		// Row 15 of the deal popup must show the stop-out comment string for the forced close.
		assertEquals(screen.getString(R.string.trade_mode_execute_comments_so_at_entry_order),
				text(rows.getAdapter().getView(15, null, rows), R.id.cmm_field));
	}
}
