/*
 * Fills each row of the settle info popup by querying the HistoryMgr singleton with the dialog's
 * settleId every time a row is bound, so only the shared Date in the dialog is kept between binds.
 * getCount follows the label array, createHolder caches the label and value TextViews, and
 * bindView maps positions 0 to 5 to create time, profit, commission, interest, total and id.
 */
package com.gt.mode.cash.ui;

import android.view.View;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.StringFormatter;

class SettleItemLoader implements DynamicListLoader {
	CashPopupHistSettleInfoDialog dialog;

	public SettleItemLoader(CashPopupHistSettleInfoDialog dlg) {
		dialog = dlg;
	}

	@Override
	public int getCount() {
		return dialog.labels == null ? 0 : dialog.labels.length;
	}
	
	@Override
    public Object createHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.label = (TextView)root.findViewById(R.id.cmm_label);
		holder.value = (TextView)root.findViewById(R.id.cmm_field);
		return holder;
	}

	@Override
	public void bindView(int pos, View root, Object h) {
		// A call without a real view and holder does nothing.
		if (root == null || h == null) return;

		ViewHolder holder = (ViewHolder)h;
		holder.label.setText(dialog.labels[pos]);
		switch (pos) {
			case 0: { // done Date
				// Reuses the dialog's single Date, resetting it to the settlement's create time
				// just before formatting instead of allocating a new one per bind.
				dialog.settleTime.setTime(HistoryMgr.instance().getSettleCreateTime(dialog.settleId));
				holder.value.setText(StringFormatter.formatDateTime(dialog.settleTime));
				break;
			}
			case 1: {// profit
				double profit = HistoryMgr.instance().getSettleProfit(dialog.settleId);
				holder.value.setText(StringFormatter.formatAmount(profit));
				break;
			}
			case 2: {// commission
				double commission = HistoryMgr.instance().getSettleCommission(dialog.settleId);
				holder.value.setText(StringFormatter.formatAmount(commission));
				break;
			}
			case 3: // interest
				double interest = HistoryMgr.instance().getSettleInterest(dialog.settleId);
				holder.value.setText(StringFormatter.formatAmount(interest));
				break;
			case 4: {// total
				// The total adds profit, divest, invest, commission and interest as HistoryMgr
				// returns them. For example, 100 + (-20) + 50 + (-3) + 1 = 128. Unlike the deal
				// popup, commission is added here without negation.
				double total = HistoryMgr.instance().getSettleProfit(dialog.settleId);
				double divest = HistoryMgr.instance().getSettleDivest(dialog.settleId);
				double invest = HistoryMgr.instance().getSettleInvest(dialog.settleId);
				double divInv = divest + invest;
				
				total += divInv;
				total += HistoryMgr.instance().getSettleCommission(dialog.settleId);
				total += HistoryMgr.instance().getSettleInterest(dialog.settleId);				
				holder.value.setText(StringFormatter.formatAmount(total));
				break;
			}
			case 5: { // done id
				// Displays the id that HistoryMgr returns for this key, not the settleId key
				// itself.
				long id = HistoryMgr.instance().getSettleId(dialog.settleId);
				holder.value.setText(String.valueOf(id));
				break;
			}
			// Positions past 5 get only their label.
			default:	
				break;
		}
	}

	@Override
    public void onDataChanged() {
    }

	class ViewHolder {
		TextView label;
		TextView value;
	}
}
