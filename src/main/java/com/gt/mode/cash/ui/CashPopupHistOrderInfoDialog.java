/*
 * Shows the details of one historical order as a read-only list in a popup. create builds the
 * dialog and runs setup, which records the order and its product code and allocates the shared
 * Date. setup also loads the title and the label, direction, fill-reason and order-type string
 * arrays from resources, then passes an OrderItemLoader to init. The loader is constructed only
 * after these fields are assigned. The close button dismisses the dialog, the refresh button is
 * hidden, and the dialog is set to history mode with autoRefresh off.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.types.Order;
import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

/**
 * Order Info popup dialog for cash mode
 */
public class CashPopupHistOrderInfoDialog extends DynamicListDialog {

	Order order;
	String productCode;
	/**
	 * One Date reused by OrderItemLoader for both the order time and fill time rows. Each bind
	 * resets it just before formatting.
	 */
	Date time;
	String[] tradeDirections;
	String[] reasonLabels;
	String[] orderTypes;

	/**
	 * The constructor leaves the dialog empty; the returned dialog already holds its order, labels
	 * and loader because setup runs first.
	 */
	public static CashPopupHistOrderInfoDialog create(Activity activity,
			Order order) {
		CashPopupHistOrderInfoDialog dialog = new CashPopupHistOrderInfoDialog();
		dialog.setup(activity, order);
		return dialog;
	}

	void setup(Activity activity, Order order) {
		Resources r = activity.getResources();
		String title = r.getString(R.string.mode_cash_complex_order_explain_title);
		this.order = order;
		// setup reads the order directly, so a null order fails at this line.
		this.productCode = this.order.getProductCode();
		time = new Date();

		// The row count comes from this array, and its order must match the positions
		// OrderItemLoader binds.
		this.labels = r.getStringArray(R.array.mode_cash_panel_order_explain_labels);
		tradeDirections = r.getStringArray(R.array.orderem_direction_order);
		reasonLabels = r.getStringArray(R.array.mode_cash_panel_order_fill_labels);
		orderTypes = r.getStringArray(R.array.mode_cash_panel_order_type_labels);
		
		OrderItemLoader loader = new OrderItemLoader(this);		
		init(activity, title, loader);

		historyMode = true;
		autoRefresh = false;
	}
	
	/**
	 * Re-binds each position from the first visible one to the last visible one, inclusive,
	 * passing the loader neither a view nor a holder.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (dialogListView != null && mLoader != null) {
				int start = dialogListView.getFirstVisiblePosition();
				int end = dialogListView.getLastVisiblePosition();
				
				for (int i=start; i<=end; i++) {
					mLoader.bindView(i, null, null);
				}
			}
		}
	};
	
	@Override
	public void setupView(View rootView) {
		super.setupView(rootView);
		// closeDialog is wired only when the layout has the close button; the refresh button is
		// hidden rather than wired.
		View close = rootView.findViewById(R.id.cmm_button_close);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		}
		View refresh = rootView.findViewById(R.id.cmm_button_refresh);
		if (refresh != null) {
			refresh.setVisibility(View.GONE);
		}
	}
}
