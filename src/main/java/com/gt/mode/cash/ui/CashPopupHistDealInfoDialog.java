/*
 * Shows the details of one historical deal as a read-only list in a popup. create builds the
 * dialog and runs setup, which loads the title and row labels from resources, looks up the
 * product's price precision and hands a DealItemLoader to init. The loader reads deal, precision,
 * labels and the three type labels from this dialog for each row, so setup must assign them before
 * rows are bound. The close button dismisses the dialog and the refresh button is hidden.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.types.Deal;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.dialog.DynamicListDialog;

/**
 * Deal Info popup dialog for cash mode
 */
public class CashPopupHistDealInfoDialog extends DynamicListDialog {

	Deal deal;
	ProductPrecision precision;

	/**
	 * deal type labels
	 */
	String divestLabel;
	String investLabel;
	String adHocLabel;

	public static CashPopupHistDealInfoDialog create(Activity activity,
			Deal deal) {
		CashPopupHistDealInfoDialog dialog = new CashPopupHistDealInfoDialog();
		dialog.setup(activity, deal);
		return dialog;
	}

	private void setup(Activity activity, Deal deal) {
		Resources r = activity.getResources();
		String title = r.getString(R.string.mode_cash_complex_deal_explain_title);
		this.deal = deal;
		// Looked up once from the deal's product code; the loader's price row formats through it
		// with a width of 2.
		this.precision = ProductMgr.getPrecision(deal.getProductCode());

		// The row count comes from this array, and each index must line up with the case
		// DealItemLoader binds at that position.
		this.labels = r.getStringArray(R.array.mode_cash_panel_deal_explain_labels);
		
		DealItemLoader loader = new DealItemLoader(this);		
		init(activity, title, loader);

		historyMode = true;
		autoRefresh = false;

		// For deal types 13, 6 and 15, the fill type row shows these three labels, in that order,
		// instead of a fill label.
		divestLabel = activity.getString(R.string.trade_mode_execute_types_balance_divest);
		investLabel = activity.getString(R.string.trade_mode_execute_types_balance_invest);
		adHocLabel = activity.getString(R.string.trade_mode_execute_types_ad_hoc);
	}

	/**
	 * Walks the list positions from the first visible one to the last visible one, inclusive, and
	 * passes each to the loader's bindView with no view or holder.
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
		// Both buttons are found with null checks, so a layout that lacks either one is left
		// alone.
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
