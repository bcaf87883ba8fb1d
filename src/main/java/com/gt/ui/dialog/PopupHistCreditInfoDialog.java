/*
 * Shows one credit record as a label/value list. create stores the credit handle and two string
 * arrays, then passes init a DynamicListLoader. The loader's row count is the length of the labels
 * array. Each bound row pairs a label with value(index), which queries HistoryMgr every time the
 * row is bound. The labels array and the value switch must therefore stay in the same order.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.util.StringFormatter;

import java.util.Date;

/**
 * One credit record of the history: id, time, type, balance before, change, balance after and
 * comment, each read from HistoryMgr when its row is bound.
 */
public class PopupHistCreditInfoDialog extends DynamicListDialog {

	/**
	 * The handle passed to every HistoryMgr getter; value reads the record through it each time
	 * rather than caching the fields.
	 */
	private long credit;
	private String[] typeNames;

	public static PopupHistCreditInfoDialog create(Activity activity, Long credit) {
		final PopupHistCreditInfoDialog dlg = new PopupHistCreditInfoDialog();
		dlg.credit = credit;
		dlg.labels = activity.getResources().getStringArray(R.array.hist_credit_info_labels);
		dlg.typeNames = activity.getResources().getStringArray(R.array.creditTypeName);
		dlg.historyMode = true;
		dlg.init(activity, activity.getString(R.string.hist_credit_info_title), new DynamicListLoader() {
			@Override
			public int getCount() {
				return dlg.labels.length;
			}

			@Override
			public Object createHolder(View row) {
				// The holder is a two-element array, label view first and value view second, which
				// bindView relies on.
				return new TextView[] { (TextView) row.findViewById(R.id.cmm_label), (TextView) row.findViewById(R.id.cmm_field) };
			}

			@Override
			public void bindView(int index, View row, Object holder) {
				TextView[] views = (TextView[]) holder;
				views[0].setText(dlg.labels[index]);
				views[1].setText(dlg.value(index));
			}

			@Override
			public void onDataChanged() {
			}
		});
		return dlg;
	}

	/**
	 * Indexes 0 to 5 map to fixed fields, and any other index returns the comment. A labels array
	 * longer than seven entries would therefore show the comment on every extra row.
	 */
	String value(int index) {
		HistoryMgr history = HistoryMgr.instance();
		switch (index) {
		case 0:
			return String.valueOf(history.getCreditId(credit));
		case 1:
			// The create time goes to Date(long), so it is read as milliseconds since the epoch.
			return StringFormatter.formatDateTime(new Date(history.getCreditCreateTime(credit)));
		case 2:
			int type = history.getCreditType(credit);
			// A type outside the creditTypeName array, e.g. -1 or a value equal to its length,
			// shows an empty cell instead of throwing.
			return type >= 0 && type < typeNames.length ? typeNames[type] : "";
		case 3:
			return StringFormatter.formatAmount(history.getCreditBeforeChange(credit));
		case 4:
			return StringFormatter.formatAmount(history.getCreditChange(credit));
		case 5:
			return StringFormatter.formatAmount(history.getCreditAfterChange(credit));
		default:
			return history.getCreditComment(credit);
		}
	}
}
