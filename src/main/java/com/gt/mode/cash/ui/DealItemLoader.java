/*
 * Fills each row of the deal info popup. getCount sizes the list from the dialog's label array,
 * createHolder caches a row's label and value TextViews, and bindView writes the label for the
 * position and picks the value from the dialog's Deal. Deal types 6, 13 and 15 replace most trade
 * fields with "---" and get their own fill type text. Type 13 also moves the position UID into the
 * open id row, and type 15 hides the product code and name. Every value is read from the Deal at
 * bind time.
 */
package com.gt.mode.cash.ui;

import android.view.View;
import android.widget.TextView;

import com.gt.R;
import com.gt.trade.ProductMgr;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

class DealItemLoader implements DynamicListLoader {
	CashPopupHistDealInfoDialog dialog;
	
	public DealItemLoader(CashPopupHistDealInfoDialog dlg) {
		dialog = dlg;
	}

	@Override
    public int getCount() {
	    // A dialog without labels yields an empty list instead of failing.
	    return dialog.labels == null ? 0:dialog.labels.length;
    }
	
	// deal types 13, 6 and 15 carry no trade details
	private boolean isMaskedType(int type) {
		return type == 13 || type == 6 || type == 15;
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
		// A call with a null view or holder returns without touching anything, so only rows whose
		// holder exists get bound.
		if (root == null || h == null) return;
		ViewHolder holder = (ViewHolder)h;
		// The label is set for every position, but positions past 16 match no case and leave the
		// value text as it was.
		holder.label.setText(dialog.labels[pos]);
		switch(pos) {
			case 0: // position id
				// A position id is shown only for unmasked types whose position direction is not
				// 1. For example, type 2 with direction 0 shows getPosUID, while direction 1 or
				// any masked type shows "---".
				if (dialog.deal.getType() == 13)				
					holder.value.setText("---");
				else if (!isMaskedType(dialog.deal.getType())&&(dialog.deal.getPositionDirection() != 1))
					holder.value.setText(dialog.deal.getPosUID());
				else
					holder.value.setText("---");
				break;
			case 1: // Deal Id				
				holder.value.setText(dialog.deal.getDealUID());
				break;
			case 2: // product code
				if (dialog.deal.getType() == 15)
					holder.value.setText("---");
				else
					holder.value.setText(ProductMgr.getProductCode(dialog.deal.getProductCode()));
				break;
			case 3: // product name
				if (dialog.deal.getType() == 15)
					holder.value.setText("---");
				else
					holder.value.setText(ProductMgr.getProductName(dialog.deal.getProductCode()));
				break;
			case 4: // mode
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else
					holder.value.setText(ProductMgr.getModeLabel(dialog.deal.getPositionDirection()));
				break;
			case 5: // direction
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else
					holder.value.setText(ProductMgr.getTradeDirectionName(dialog.deal.getTradeDirection()));
				break;			
			case 6: // lot
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else
					holder.value.setText(StringFormatter.formatLot(dialog.deal.getLot()));
				break;
			case 7: // fill type
				if (dialog.deal.getType() == 13)
					holder.value.setText(dialog.divestLabel);
				else if (dialog.deal.getType() == 6)
					holder.value.setText(dialog.investLabel);
				else if (dialog.deal.getType() == 15)
					holder.value.setText(dialog.adHocLabel);
				else
					holder.value.setText(ProductMgr.getFillLabel(dialog.deal.getOrderType()));
				break;
			case 8:	// price
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else
					holder.value.setText(dialog.precision.formatWithWidth(2, dialog.deal.getPrice()));
				break;
			case 9: // profit
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else
					holder.value.setText(StringFormatter.formatAmount(dialog.deal.getProfit()));
				break;
			case 10:{// commission
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else {
					// A nonzero commission is shown negated: 2.5 is formatted as -2.5. A value
					// that DoubleConverter.isZero accepts is formatted unchanged, with no sign
					// flip.
					double commission = dialog.deal.getCommission();
					if (DoubleConverter.isZero(commission))
						holder.value.setText(StringFormatter.formatAmount(commission));
					else
						holder.value.setText(StringFormatter.formatAmount(-commission));
				}
				break;
			}
			case 11: // balance
				// Balance is shown for every deal type, masked ones included.
				holder.value.setText(StringFormatter.formatAmount(dialog.deal.getBalance()));
				break;
			case 12: // open Id
				// For type 13 this row shows the position UID that row 0 hides. Other types need a
				// non-null, non-empty open deal UID, or they get "---".
				if (dialog.deal.getType() == 13)
					holder.value.setText(dialog.deal.getPosUID());
				else if (dialog.deal.getOpenDealUID() != null && !dialog.deal.getOpenDealUID().isEmpty())
					holder.value.setText(dialog.deal.getOpenDealUID());
				else
					holder.value.setText("---");
				break;
			case 13: // so id
				if (isMaskedType(dialog.deal.getType()))
					holder.value.setText("---");
				else
					holder.value.setText(dialog.deal.getOrderUID());
				break;
			case 14:	// status
				// contains is called on the comment directly, so a null comment throws
				// NullPointerException here. A comment containing "SO AT" shows a fixed "SYSTEM"
				// instead of the device label.
				if (dialog.deal.getComment().contains("SO AT"))
					holder.value.setText("SYSTEM");
				else
					holder.value.setText(ProductMgr.getDeviceLabel(dialog.deal.getDevice()));
				break;
			case 15: {// memo
				String memo = dialog.deal.getComment();
				if (memo.contains("SO AT")) {
					// The same "SO AT" test replaces the raw comment with a localized resource
					// string.
					memo = dialog.getActivity().getString(R.string.trade_mode_execute_comments_so_at_entry_order);
				}
				
				holder.value.setText(memo);								
	            break;
			}			
			case 16: // timestamp
				holder.value.setText(StringFormatter.formatDateTime(dialog.deal.getTime()));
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
