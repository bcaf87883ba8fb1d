package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists product rows for credit accounts, using the same item-code and lock scheme as the cash
 * adapter. It adds currency, trade-right and take-profit rows.
 */
public class PopupProductInfoDialog$CreditProductInfoAdapter extends BaseAdapter {

	private Activity activity;
	Product product;
	
	private String[] labels;
	
	private ProductPrecision precision;
	
	private String[] tradeDayLabels;
	private String[] tradeLabels;
	private String[] activeRightLabels;
	private String[] calculationLabels;
	private String[] marginLabels;
	private String[] typeLabels;
	private String pipsCurrency;
	private String[] swapModeLabels;
	private String[] swapDayLabels;
	private List visibleItems;
	private List pendingItems;
	private Object lock;

	// Builds the item codes (see getView) for the current product;
	// they become visible on the next notifyDataSetChanged()
	public void rebuildItems() {
		List items = new LinkedList();
		items.clear();
		
		// Calculation 5 drops codes 4, 5, 7, 8, 9, 12 and 13 and adds pip value (17). Row order
		// follows insertion order.
		switch (product.getCalculation()) {
		default:
			items.add(0);
			items.add(1);
			items.add(2);
			items.add(3);
			items.add(4);
			items.add(5);
			items.add(6);
			items.add(7);
			items.add(8);
			items.add(9);
			items.add(10);
			items.add(11);
			items.add(12);
			items.add(13);
			items.add(14);
			items.add(15);
			items.add(16);
			items.add(18);
			items.add(19);
			// The max loss row exists only while the user's max loss is non-zero, so it appears or
			// disappears only after a rebuild.
			if(!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss()))
				items.add(20);
			items.add(21);
			items.add(22);
			items.add(23);
			items.add(24);
			break;
		case 5:
			items.add(0);
			items.add(1);
			items.add(2);
			items.add(3);
			items.add(6);
			items.add(10);
			items.add(11);
			items.add(14);
			items.add(15);
			items.add(16);
			items.add(17);
			items.add(18);
			items.add(19);
			if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss()))
				items.add(20);
			items.add(21);
			items.add(22);
			items.add(23);
			items.add(24);
			break;
		}
		
		// The list is replaced, never modified after publishing, so readers always see a complete
		// list.
		synchronized (lock) {
			pendingItems = items;
		}
	}
	
	private void applyItems() {
		synchronized (lock) {
			visibleItems = pendingItems;
		}
	}
	
	public int getVisibleItemCount() {
		synchronized (lock) {
			return visibleItems.size();
		}
	}

	public int getItemCode(int position) {
		synchronized (lock) {
			// A position past the end yields code 0, the spread row, instead of throwing.
			if (position >= visibleItems.size())
				return 0;
			else
				return (Integer) visibleItems.get(position);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Swap first so the base class reloads using the new rows.
		applyItems();
		super.notifyDataSetChanged();
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getProductCode() {
		return product.getProductCode();
	}

	@Override
	public int getCount() {
		return getVisibleItemCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Code 17 uses a different layout, so it gets its own view type for recycling.
		return getItemCode(position) == 17 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int rid = (getItemViewType(position) == 1) ?
					GTLayoutMgr.getLayout(R.layout.array_cell_dialog_product) :
						GTLayoutMgr.getLayout(R.layout.array_cell_dialog_product_user_profile);
			convertView = activity.getLayoutInflater().inflate(rid, parent, false);

			PopupProductInfoDialog$CreditProductInfoAdapter$ViewHolder holder = new PopupProductInfoDialog$CreditProductInfoAdapter$ViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.row_title);
			holder.value = (TextView) convertView.findViewById(R.id.row_value);
			convertView.setTag(holder);
		}
		
		int intItem = getItemCode(position);

		PopupProductInfoDialog$CreditProductInfoAdapter$ViewHolder holder = (PopupProductInfoDialog$CreditProductInfoAdapter$ViewHolder) convertView.getTag();
		if (holder != null) {
			if (holder.title != null) {
				// Labels are indexed by item code, so the title array needs entries up to code 24.
				holder.title.setText(labels[intItem]);
			}

			if (holder.value != null) {
				switch (intItem) {
				case 0: // spread
					if (product.getNativeSpread() == 0) {
						// A zero spread shows the literal "OFF". Otherwise the spread plus its
						// diff is shown in pips.
						holder.value.setText("OFF");
					} else {
						double spreadA = product.getNativeSpread()
								+ product.getNativeSpreadDiff();
						String pro_code = product.getProductCode();
						int digits = ProductMgr
								.getProductDigits(pro_code);
						int pips_digits = ProductMgr
								.getProductPipsDigits(pro_code);
						double value = Product.pipsToValue(digits, spreadA);
						String showPips = Product.valueToPips(digits,
								pips_digits, value);
						holder.value.setText(showPips);
					}
					break;

				case 1: // digits
					holder.value.setText(String.valueOf(product.getDigits()));
					break;

				case 2: // stop loss range
					holder.value.setText(String.valueOf(product.getMaxSLRange()));
					break;

				case 3: // trade unit
					holder.value.setText(StringFormatter
							.formatAmount(product.getTradeUnit()));
					break;

				case 4: // base currency
					holder.value.setText(product.getBaseCurrency());
					break;

				case 5: // profit currency
					holder.value.setText(product.getProfitCurrency());
					break;

				case 6: // calculation
					if (calculationLabels != null
							&& product.getCalculation() < calculationLabels.length) {
						holder.value.setText(calculationLabels[product.getCalculation()]);
					}
					break;

				case 7: // tick size
					holder.value.setText(precision.format(product.getTickSize()));
					break;

				case 8: // tick value
					holder.value.setText(precision.format(product.getTickValue()));
					break;

				case 9: // active trade right
					int activeTradeIndex = product.getNativeActiveTradeRight();
					if (activeRightLabels != null
							&& activeTradeIndex < activeRightLabels.length)
						holder.value.setText(activeRightLabels[activeTradeIndex]);
					break;

				case 10: // trade
					if (tradeDayLabels != null && tradeDayLabels.length > 1)
						holder.value.setText(tradeDayLabels[3]);
					break;

				case 11: // margin type
					holder.value.setText(marginLabels[1]);
					break;

				case 12: // trade right
					if (tradeLabels != null && 1 < tradeLabels.length)
						holder.value.setText(tradeLabels[1]);
					break;

				case 13: // type
					if (typeLabels != null && typeLabels.length > 0)
						holder.value.setText(typeLabels[0]);
					break;

				case 14: // min lot
					holder.value.setText(StringFormatter.formatDecimal(product.getMinLot()));
					break;

				case 15: // max lot
					holder.value.setText(StringFormatter.formatDecimal(product.getMaxLot()));
					break;

				case 16: // lot step
					holder.value.setText(StringFormatter.formatDecimal(product.getUnitLot()));
					break;

				case 17: // pip value
					double nativeValue = product.getNativePipsValue();
					String localValue = product.valuePerPips(nativeValue);
					String tickValue = product.pipsTickValue();
					// With localValue "10", pipsCurrency "USD" and tickValue "0.1", this shows
					// "10$/USD" on the first line and "1USD=0.1" on the second.
					String valueStr = String.format("%s$/%s\n1%s=%s",
							localValue, pipsCurrency, pipsCurrency, tickValue);
					holder.value.setText(valueStr);
					break;

				case 18: // take profit min
					// Take-profit limits are formatted as amounts here, while the cash adapter
					// formats them as points.
					holder.value.setText(StringFormatter.formatAmount(product.getNativeTpMin()));
					break;

				case 19: // take profit max
					holder.value.setText(StringFormatter.formatAmount(product.getNativeTpMax()));
					break;

				case 20: // max loss
					if (!DoubleConverter.isZero(UserMgr.getInstance()
							.getNativeMaxLoss())) {
						holder.value.setText(">"
								+ StringFormatter.formatDecimal(UserMgr
										.getInstance().getNativeMaxLoss())
								+ "%");
					} else {
						// Reached when max loss fell to zero after the last rebuild but the row is
						// still listed.
						holder.value.setText("---");
					}
					break;

				case 21: // swap mode

					if (swapModeLabels != null
							&& swapModeLabels.length > 0) {
						int swapModeIndex = 0;

						int swapMode = product.getNativeSwapMode();

						if (swapMode < 0 || swapMode >= swapModeLabels.length)
							swapModeIndex = 0;
						else
							swapModeIndex = swapMode;

						holder.value.setText(swapModeLabels[swapModeIndex]);

					}

					break;
				case 22: // buy interest
					int swapMode = product.getNativeSwapMode();
					if (swapMode == 4) {
						// Mode 4 prefixes "$" to the amount and mode 6 appends "%". Other modes
						// show "---".
						holder.value.setText("$"
								+ StringFormatter.formatAmount(product
										.getBuyInterest()));
					} else if (swapMode == 6) {
						holder.value.setText(StringFormatter.formatDecimal(product
								.getBuyInterest()) + "%");
					} else {
						holder.value.setText("---");
					}
					break;
				case 23: // sell interest

					swapMode = product.getNativeSwapMode();
					if (swapMode == 4) {
						holder.value.setText("$"
								+ StringFormatter.formatAmount(product
										.getSellInterest()));
					} else if (swapMode == 6) {
						holder.value.setText(StringFormatter.formatDecimal(product
								.getSellInterest()) + "%");
					} else {
						holder.value.setText("---");
					}

					break;
				case 24: // swap day
					if (swapDayLabels != null
							&& product.getSwapDay() < swapDayLabels.length) {
						holder.value
								.setText(swapDayLabels[product.getSwapDay()]);
					}
					break;

				default:
					break;
				} // switch
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
