package com.gt.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gt.clientcore.Requests;
import com.gt.clientcore.types.Deal;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Orders, positions, account figures and history of the trade server (account 80001002 of gtcore.dat). */
@RunWith(RobolectricTestRunner.class)
public class UserMgrTest {

	private static final String CODE = "EURUSD";
	private final UserMgr user = UserMgr.getInstance();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(activity, "80001002", "pass1002", false, null));
	}

	private GTServerMessage order(int cmd, int type, int direction, double volume) {
		GTServerMessage message = GTServerMessage.create(cmd);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.symbol = CODE;
		order.orderType = type;
		order.tradeDirection = direction;
		order.volume = volume;
		order.price = direction == 0 ? ProductMgr.getPriceAskPrice(CODE) : ProductMgr.getPriceBidPrice(CODE);
		order.range = 100;
		order.expiration = 4;
		return message;
	}

	/** A page of one deal of the last ten minutes older than refId (0: the newest). */
	private GTServerMessage history(long refId) {
		GTServerMessage message = GTServerMessage.create(492);
		GTServerMessage.HistoryRequestMsg request = (GTServerMessage.HistoryRequestMsg) message.request;
		request.nOrderType = 0;
		request.nFilterType = -1;
		request.dateTimeFrom = System.currentTimeMillis() - 600000;
		request.dateTimeTo = System.currentTimeMillis() + 600000;
		request.refId = refId;
		request.num = 1;
		return message;
	}

	private Position newestPosition() {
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
		assertEquals(margin + ProductMgr.getProductInitialMargin(CODE), user.getNativeMargin(), 1e-6);
		assertEquals(balance - order.commission, user.getNativeBalance(), 1e-6);
		double equity, floating;
		do {
			equity = user.getNativeEquity();
			floating = user.getNativeFloatingProfit();
		} while (equity != user.getNativeEquity());
		assertEquals(user.getNativeBalance() + floating, equity, 1e-6);
		assertEquals(equity - user.getNativeMargin(), user.getNativeAvailMargin(), 1e-6);
	}

	@Test
	public void limitOrderPendsIsModifiedAndCancelled() {
		double limit = Math.round((ProductMgr.getPriceAskPrice(CODE) - 0.02) * 1e5) / 1e5;
		GTServerMessage message = order(488, 1, 0, 1);
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) message.request;
		order.limitprice = limit;
		double frozen = user.getNativeFrozen();

		assertEquals(0, Requests.send(activity, message));
		assertEquals(0, order.executedLot, 0);
		assertEquals(1, order.processLot, 0);
		assertTrue(user.isOrderExist(order.orderUID));
		assertEquals(frozen + ProductMgr.getProductInitialMargin(CODE), user.getNativeFrozen(), 1e-6);
		Order pending = user.getOrder(order.orderUID);

		GTServerMessage modify = order(314, 1, 0, 1);
		((GTServerMessage.ModifyOrderMsg) modify.request).OrderID = pending.getOrderId();
		((GTServerMessage.ModifyOrderMsg) modify.request).limitprice = limit - 0.001;
		assertEquals(0, Requests.send(activity, modify));
		assertEquals(limit - 0.001, pending.getLimitPrice(), 1e-9);

		GTServerMessage cancel = GTServerMessage.create(310);
		((GTServerMessage.CancelOrderMsg) cancel.request).oid = order.orderUID;
		assertEquals(0, Requests.send(activity, cancel));
		assertEquals(1, ((GTServerMessage.CancelOrderResp) cancel.response).currentLot, 0);
		assertFalse(user.isOrderExist(order.orderUID));
		assertEquals(frozen, user.getNativeFrozen(), 1e-6);

		cancel = GTServerMessage.create(310);
		((GTServerMessage.CancelOrderMsg) cancel.request).oid = order.orderUID;
		assertEquals(1027, Requests.send(activity, cancel));
	}

	@Test
	public void ordersBreakingTheProductRulesAreRefused() {
		assertEquals(1037, Requests.send(activity, order(488, 0, 0, 0.005)));
		assertEquals(1026, Requests.send(activity, order(488, 0, 0, 50)));
		GTServerMessage stop = order(488, 2, 0, 1);
		((GTServerMessage.PlaceOrderMsg) stop.request).triggerprice = ProductMgr.getPriceAskPrice(CODE) - 0.01;
		assertEquals(1009, Requests.send(activity, stop));
	}

	@Test
	public void closingAPositionRecordsDealsThatTheHistoryRequestReturns() {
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
		history.clearDealList();
		assertEquals(0, Requests.send(activity, history(0)));
		assertEquals(1, history.getNumOfDeals());
		assertFalse(history.isNoMoreDeals());
		Deal closing = history.getIndexDeal(0);
		assertEquals(uid, closing.getPosUID());
		assertEquals(1, closing.getPositionDirection());
		assertEquals(balance + closing.getBalance(), user.getNativeBalance(), 1e-6);

		assertEquals(0, Requests.send(activity, history(closing.getDealID())));
		assertEquals(2, history.getNumOfDeals());
		Deal opening = history.getIndexDeal(1);
		assertEquals(closing.getOpenDealUID(), opening.getDealUID());
		assertEquals(uid, opening.getPosUID());
		assertEquals(0, opening.getPositionDirection());
	}
}
