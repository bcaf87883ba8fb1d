package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;

/**
 * One row per weekday, with position 0 as Sunday through 6 as Saturday. The count follows the
 * label array; positions above 6 leave the values unset.
 */
public class PopupProductInfoDialog$SessionInfoAdapter extends BaseAdapter {
	private Activity activity;
	private Product product;
	private String[] labels;

	public PopupProductInfoDialog$SessionInfoAdapter(Activity activity,
			Product product, String[] labels) {
		this.activity = activity;
		this.product = product;
		this.labels = labels;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Puts each comma-separated session on its own line
	private String formatSessions(String tickSession) {
		// "09:00-12:00,13:00-17:00" becomes two lines. Null gives "", and an empty string also
		// ends as "".
		if (tickSession != null) {
			String[] session = tickSession.split(",");
			String sessionStr = "";
			for (String sess : session) {
				sessionStr += "\n" + sess;
			}

			// Drops the newline added before the first session. split always returns at least one
			// element, so sessionStr is never empty here.
			return sessionStr.substring(1);
		} else {
			return "";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions outside the labels produce no view.
		if (labels == null || position >= labels.length) {
			return null;
		}

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					GTLayoutMgr.getLayout(R.layout.array_cell_dialog_product_session),
					parent, false);

			PopupProductInfoDialog$SessionInfoAdapter$ViewHolder holder = new PopupProductInfoDialog$SessionInfoAdapter$ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.session_title);
			holder.tickValue = (TextView) convertView
					.findViewById(R.id.session_value1);
			// Each cell shows at most 10 lines, so further sessions on the same day are cut off.
			holder.tickValue.setMaxLines(10);
			holder.tickValue.setSingleLine(false);

			holder.tradeValue = (TextView) convertView.findViewById(R.id.session_value2);
			holder.tradeValue.setMaxLines(10);
			holder.tradeValue.setSingleLine(false);

			convertView.setTag(holder);
		}

		PopupProductInfoDialog$SessionInfoAdapter$ViewHolder holder = (PopupProductInfoDialog$SessionInfoAdapter$ViewHolder) convertView.getTag();
		if (holder != null) {
			if (holder.title != null) {
				holder.title.setText(labels[position]);
			}

			if (holder.tickValue != null) {
				switch (position) {
				case 0:
					holder.tickValue.setText(formatSessions(product
							.getTickSundaySession()));
					break;

				case 1:
					holder.tickValue.setText(formatSessions(product
							.getTickMondaySession()));
					break;

				case 2:
					holder.tickValue.setText(formatSessions(product
							.getTickTuesdaySession()));
					break;

				case 3:
					holder.tickValue.setText(formatSessions(product
							.getTickWednesdaySession()));
					break;

				case 4:
					holder.tickValue.setText(formatSessions(product
							.getTickThursdaySession()));
					break;

				case 5:
					holder.tickValue.setText(
							formatSessions(product.getTickFridaySession()));
					break;

				case 6:
					holder.tickValue
							.setText(
									formatSessions(product.getTickSaturdaySession()));
					break;
				}
			}

			if (holder.tradeValue != null) {
				switch (position) {
				case 0:
					holder.tradeValue.setText(formatSessions(product
							.getTradeSundaySession()));
					break;

				case 1:
					holder.tradeValue.setText(formatSessions(product
							.getTradeMondaySession()));
					break;

				case 2:
					holder.tradeValue.setText(formatSessions(product
							.getTradeTuesdaySession()));
					break;

				case 3:
					holder.tradeValue.setText(formatSessions(product
							.getTradeWednesdaySession()));
					break;

				case 4:
					holder.tradeValue.setText(formatSessions(product
							.getTradeThursdaySession()));
					break;

				case 5:
					holder.tradeValue.setText(
							formatSessions(product.getTradeFridaySession()));
					break;

				case 6:
					holder.tradeValue.setText(
									formatSessions(product.getTradeSaturdaySession()));
					break;
				}
			}
		} // if

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
