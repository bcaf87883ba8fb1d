/*
 * Feeds the order info dialog's list. getCount is the number of labels, createHolder keeps the
 * label and value views of a row, and bindView writes label pos and then the order field mapped to
 * pos. It reads labels, order, productCode, tradeDirections, orderTypes, reasonLabels and the
 * shared time object from the dialog, so these must be set before the list binds. It keeps no
 * state of its own beyond the dialog reference.
 */
package com.gt.mode.cash.ui;

import android.view.View;
import android.widget.TextView;

import com.gt.R;
import com.gt.trade.ProductMgr;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

/**
 * Binds one row per label from dialog.order. Positions 0 to 17 each map to one order field.
 */
class OrderItemLoader implements DynamicListLoader {
	/**
	 * The loader reads whatever order the dialog holds at bind time, so a refreshed order shows on
	 * the next bind.
	 */
	CashPopupHistOrderInfoDialog dialog;
	
	public OrderItemLoader(CashPopupHistOrderInfoDialog dlg) {
		dialog = dlg;
	}

	@Override
    public int getCount() {
	    // Null labels mean zero rows.
	    return dialog.labels == null ? 0:dialog.labels.length;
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
		// A missing root or holder skips the row and leaves its views as they were.
		if (root == null || h == null) return;
		ViewHolder holder = (ViewHolder)h;
		// pos indexes labels directly, so the labels array decides both the row count and which
		// order fields appear.
		holder.label.setText(dialog.labels[pos]);
		switch(pos) {
			case 0: // OID
				holder.value.setText(dialog.order.getOrderOid());
				break;
			case -1: //Target
				if (dialog.order.getTargetOid().isEmpty())
					holder.value.setText("---");
				else
					holder.value.setText(dialog.order.getTargetOid());
				break;
			case 1:
				// Row 1 shows the code without its group prefix, and row 2 shows the product name.
				holder.value.setText(ProductMgr.getProductCode(dialog.productCode));
				break;
			case 2:
				holder.value.setText(ProductMgr.getProductName(dialog.productCode));
				break;
			case 3: // mode
				// The mode label comes from the position direction, not from the trade direction
				// shown in row 4.
				holder.value.setText(ProductMgr.getModeLabel(dialog.order.getPositionDirection()));
				break;
			case 4: //direction
				int dir = dialog.order.getTradeDirection();
				// Only directions 0 and 1 set text. Any other value leaves the field as it was.
				if (dir == 0)
					holder.value.setText(dialog.tradeDirections[0]);
				else if (dir == 1)
					holder.value.setText(dialog.tradeDirections[1]);
				break;
			case 5:
				// Lots are formatted with StringFormatter.formatLot. Rows 6 and 7 instead show
				// "---" for a lot that DoubleConverter.isZero treats as zero.
				holder.value.setText(StringFormatter.formatLot(dialog.order.getLot()));
				break;
			case 6:
				if (DoubleConverter.isZero(dialog.order.getExecutedLot()))
					holder.value.setText("---");
				else
					holder.value.setText(StringFormatter.formatLot(dialog.order.getExecutedLot()));
				break;
			case 7:
				if (DoubleConverter.isZero(dialog.order.getCanceledLot()))
					holder.value.setText("---");
				else
					holder.value.setText(StringFormatter.formatLot(dialog.order.getCanceledLot()));				
				break;				
			case 8: // order type 
				{
					// An order type outside orderTypes shows empty text instead of throwing.
					int typeLabelIndex = dialog.order.getOrderType();
					if (typeLabelIndex < 0 || typeLabelIndex >= dialog.orderTypes.length)
						holder.value.setText("");
					else
						holder.value.setText(dialog.orderTypes[typeLabelIndex]);
					break;
				}
			case 9: // limit price
			{
				int orderType = dialog.order.getOrderType();
				// Type 0 shows neither price, type 1 only the limit price, type 2 only the stop
				// price, and every other type shows both.
				if (orderType == 0 ||
					orderType == 2) {
					holder.value.setText("---");
				} else {
					double limitPrice = dialog.order.getLimitPrice();
					holder.value.setText(dialog.order.format(limitPrice));
				}
				break;
			}
			case 10: // stop price
			{
				int orderType = dialog.order.getOrderType();
				if (orderType == 0 ||
					orderType == 1) {
					holder.value.setText("---");
				} else {
					// The stop price is read from getPrice, not from a separate stop field.
					double stopPrice = dialog.order.getPrice();
					holder.value.setText(dialog.order.format(stopPrice));
				}
				break;
			}
			case 11: // Filled for
				// Reason 5 marks a system order. It also shows "SYSTEM" on row 14 and the
				// entry-order memo on row 17.
				if (dialog.order.getReason() == 5)
					holder.value.setText("---");
				else
					holder.value.setText(dialog.reasonLabels[0]);
				break;
			case 12: // command
			{
				int tradeStatus = dialog.order.getTradeStatus();
				// ProductMgr maps the trade status to its label.
				holder.value.setText(ProductMgr.getOrderStatusLabel(tradeStatus));
				break;
			}
			case 13: // Related deals
			{
				String relatedDeals = dialog.order.getDealUIDs();
				if (relatedDeals == null || relatedDeals.isEmpty())
					holder.value.setText("---");
				else {
					// Comma-separated deal UIDs are shown one per line, so "A,B" becomes two
					// lines.
					holder.value.setSingleLine(false);
					relatedDeals = relatedDeals.replace(",", "\n");
					holder.value.setText(relatedDeals);
				}
				break;
			}
			case 14:
				// A system order, reason 5, shows "SYSTEM" instead of the device label.
				if (dialog.order.getReason() == 5)
					holder.value.setText("SYSTEM");
				else
					holder.value.setText(ProductMgr.getDeviceLabel(dialog.order.getDevice()));
				break;
			case 15: // order time
			{
				long createTime = dialog.order.getOpenTime();
				// A time of 0 means not set and shows "---".
				if (createTime == 0)
					holder.value.setText("---");
				else {
					// dialog.time is a single object reused by both time rows, so it is set just
					// before each format.
					dialog.time.setTime(createTime);
					holder.value.setText(StringFormatter.formatDateTime(dialog.time));
				}
				break;
			}
			case 16: // fill time
			{
				// The trigger time serves as the fill time, and 0 shows "---" just as for the
				// order time.
				long fillTime = dialog.order.getTriggerTime();
				if (fillTime == 0)
					holder.value.setText("---");
				else {
					dialog.time.setTime(fillTime);
					holder.value.setText(StringFormatter.formatDateTime(dialog.time));
				}

				break;				
			}
			case 17: // memo
			{
				// The memo stays empty unless reason is 5.
				String memo = "";
				if (dialog.order.getReason() == 5)
					memo = dialog.getActivity().getString(R.string.trade_mode_execute_comments_so_at_entry_order);
				
				holder.value.setText(memo);								
	            break;
			}
			// Positions above 17 set only the label.
			default:
				break;
		}
	}

	/**
	 * Nothing is held here, so a data change needs no work; the next bind reads the order again.
	 */
	@Override
    public void onDataChanged() {
    }

	class ViewHolder {
		TextView label;
		TextView value;
	}
}
