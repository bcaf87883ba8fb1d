/*
 * Renders the account summary rows of the inherited profile adapter, each with a label, a value
 * string and an arrow cell. getView reuses a recycled row through its ViewHolder tag, fills it
 * from getLabel, getItem and getType, and colours the value of type 7 from the margin figures of
 * the UserMgr singleton.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;

public class AccountInfoListAdapter extends UserProfileAdapter {

	public AccountInfoListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		View view = cachedView;
		AccountInfoListAdapter.ViewHolder holder = null;

		// A row is inflated only when no recycled view is given; its three TextViews are looked up
		// once and kept in the tag, so later calls skip findViewById.
		if (null == view) {
			view = activity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.account_item), parent, false);
			holder = new AccountInfoListAdapter.ViewHolder();
			holder.labelText = (TextView) view.findViewById(R.id.acc_item_label);
			holder.valueText = (TextView) view.findViewById(R.id.acc_item_value);
			holder.arrowText = (TextView) view.findViewById(R.id.acc_next_page);
			view.setTag(holder);
		}

		if (null != view) {
			holder = (AccountInfoListAdapter.ViewHolder) view.getTag();
		}
		
		if (null != holder) {
			// Positions at or past getCount() get an empty label instead of a getLabel call, while
			// the value and type lookups below still run for them.
			if (position >= getCount()) {
				holder.labelText.setText("");
			} else {
				holder.labelText.setText(getLabel(position));
			}
			
			String value = (String) getItem(position);
			// A null value clears the text a recycled row showed.
			if (null != value) {
				holder.valueText.setText(value);
			} else {
				holder.valueText.setText("");
			}
			
			// Every branch sets both the arrow text and the value colour, so a recycled row never
			// keeps the arrow or colour of the row it showed before.
			int type = getType(position);
			// items 9, 10 and 11 open a further page
			if (type == 9 || type == 10 || type == 11) {
				holder.arrowText.setText(">");
			} else {
				holder.arrowText.setText("");
			}
			if (type == 7) {
				UserMgr user = UserMgr.getInstance();
				// When margin plus frozen or equity is zero the default colour is used and the
				// ratio is not compared; otherwise a ratio below the margin-call level, say 0.8
				// against 1.0, shows the risk colour.
				if (DoubleConverter.isZero(user.getNativeMargin() + user.getNativeFrozen()) || DoubleConverter.isZero(user.getNativeEquity())) {
					holder.valueText.setTextColor(getResources().getColor(R.color.color_order_market_price));
				} else {
					if (user.getNativeMarginLevelRatio() < user.getNativeMarginCall()) {
						holder.valueText.setTextColor(getResources().getColor(R.color.color_call_risk));
					} else {
						holder.valueText.setTextColor(getResources().getColor(R.color.color_order_market_price));
					}
				}
			} else {
				holder.valueText.setTextColor(getResources().getColor(R.color.color_order_market_price));
			}
		}
		return view;
	}

	/**
	 * The views of one account row.
	 */
	static class ViewHolder {
		TextView labelText;
		TextView valueText;
		TextView arrowText;
	}
}
