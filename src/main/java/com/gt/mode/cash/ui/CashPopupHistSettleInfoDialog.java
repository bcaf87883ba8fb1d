/*
 * Shows a popup that summarizes one settlement, identified by a Long id. create runs setup, which
 * stores the id, allocates the Date that SettleItemLoader refills for the time row, loads the
 * title and row labels, and passes the loader to init. The loader reads settleId, settleTime and
 * labels from this dialog and fetches each value when its row is bound. The close button dismisses
 * the dialog and the refresh button is hidden.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.R;
import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

/**
 * Settle Info popup dialog for Cash mode
 */
public class CashPopupHistSettleInfoDialog extends DynamicListDialog {

	Long settleId;
	Date settleTime;

	public static CashPopupHistSettleInfoDialog create(Activity activity, Long id) {
		CashPopupHistSettleInfoDialog dialog = new CashPopupHistSettleInfoDialog();
		dialog.setup(activity, id);
		return dialog;
	}
	
	private void setup(Activity activity, Long id) {
		Resources r = activity.getResources();
		String title = r.getString(R.string.mode_cash_complex_settle_explain_title);
		settleId = id;	
		
		settleTime = new Date();
		
		labels = r.getStringArray(R.array.mode_cash_panel_settle_explain_labels);
		
		SettleItemLoader loader = new SettleItemLoader(this);
		init(activity, title, loader);

		historyMode = true;
		autoRefresh = false;
	}

	/**
	 * Its body is empty, so running it changes no rows.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {	
		}
	};	

	@Override
	public void setupView(View rootView) {
		super.setupView(rootView);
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
