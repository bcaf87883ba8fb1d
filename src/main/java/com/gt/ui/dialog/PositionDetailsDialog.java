/*
 * Builds an ActionResultDialog of label/value entries for one position. newInstance looks the
 * position up in UserMgr and formats ten of its fields. Prices use the product's ProductPrecision
 * and amounts use StringFormatter. The values are paired in order with the position_details_labels
 * array. onDismiss forwards each dismissal to the listener passed in.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.gt.R;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.util.StringFormatter;

/**
 * The fields of one open position, by its id, as a label/value list. The listener is told when
 * the dialog goes away.
 */
public class PositionDetailsDialog extends ActionResultDialog {

	public interface OnDialogDismissListener {
		void onDialogDismiss(DialogFragment dialog);
	}

	/**
	 * May be null; onDismiss checks it before calling.
	 */
	private OnDialogDismissListener dismissListener;

	public static PositionDetailsDialog newInstance(Activity activity, String positionId, Fragment host, OnDialogDismissListener listener) {
		PositionDetailsDialog dlg = new PositionDetailsDialog();
		String[] labels = activity.getResources().getStringArray(R.array.position_details_labels);
		// Setup runs before the lookup, so an unknown id still yields a usable dialog with a title
		// and no entries.
		dlg.setup(activity, true, activity.getString(R.string.position_option_pos_details), null);
		dlg.setShowIcon(false);
		dlg.dismissListener = listener;
		Position position = UserMgr.getInstance().getPosition(positionId);
		if (position == null)
			return dlg;
		position.cloneNative();
		String code = position.getProductCode();
		// Open and close prices follow the product's own precision, while margin, swap and profit
		// go through formatAmount.
		ProductPrecision precision = ProductMgr.getPrecision(code);
		String[] values = {
				position.getOrderId(),
				ProductMgr.getProductName(code),
				ProductMgr.getTradeDirectionName(position.getTradeDirection()),
				StringFormatter.formatLot(position.getLot()),
				precision.format(position.getOpenPrice()),
				precision.format(position.getClosePrice()),
				StringFormatter.formatAmount(position.getMargin()),
				StringFormatter.formatAmount(position.getSwap()),
				StringFormatter.formatAmount(position.getProfit()),
				StringFormatter.formatDateTime(position.getOpenTime()),
		};
		// Stops at the shorter of the two arrays, so extra labels or values are left out rather
		// than raising an index error.
		for (int i = 0; i < labels.length && i < values.length; i++)
			dlg.addEntry(labels[i], values[i]);
		return dlg;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The base dismissal handling runs before the listener is told.
		super.onDismiss(dialog);
		if (dismissListener != null)
			dismissListener.onDialogDismiss(this);
	}
}
