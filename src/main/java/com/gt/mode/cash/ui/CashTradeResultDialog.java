/*
 * Fills the result list of TradeResultDialog for cash mode. Both apply hooks, whether fed the sent
 * order message or the order intent, come down to addEntries. addEntries adds four labelled rows
 * and marks the dialog ready.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;

import com.gt.R;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.dialog.TradeResultDialog;
import com.gt.util.StringFormatter;

/**
 * Order result of cash mode: the message, and for a successful order the product, direction, lot
 * and price as a list.
 */
public class CashTradeResultDialog extends TradeResultDialog {

	public static TradeResultDialog newInstance(Activity activity, boolean success, String message) {
		CashTradeResultDialog dlg = new CashTradeResultDialog();
		dlg.setup(activity, success, null, message);
		return dlg;
	}

	@Override
	protected void applyPlaceOrder(GTServerMessage.PlaceOrderMsg msg) {
		// The price shown follows the order type: type 1 shows limitprice, type 2 shows
		// triggerprice, and any other type shows price. A type-1 order with limitprice 1.2
		// therefore shows 1.2.
		double price = msg.orderType == 1 ? msg.limitprice : msg.orderType == 2 ? msg.triggerprice : msg.price;
		addEntries(msg.symbol, msg.tradeDirection, msg.volume, price);
	}

	@Override
	protected void applyIntentHandler(OrderIntentHandler intentHandler) {
		// Without a current order, the price shown is 0, formatted to the product's precision.
		addEntries(intentHandler.symbol, intentHandler.tradeDirection, intentHandler.volume,
				intentHandler.currentOrder != null ? intentHandler.currentOrder.getPrice() : 0);
	}

	private void addEntries(String symbol, int tradeDirection, double lot, double price) {
		// labels must hold at least four entries; indexes 0 to 3 label the product, direction, lot
		// and price, in that order.
		String[] labels = resources.getStringArray(R.array.trade_result_labels);
		ProductPrecision precision = ProductMgr.getPrecision(symbol);
		addEntry(labels[0], ProductMgr.getProductName(symbol));
		addEntry(labels[1], ProductMgr.getTradeDirectionName(tradeDirection));
		addEntry(labels[2], StringFormatter.formatLot(lot));
		addEntry(labels[3], precision.format(price));
		// ready is set only after all four rows exist.
		ready = true;
	}
}
