package com.gt.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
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
 * Lists product fields as rows. Each row is an item code that indexes labels and selects the value
 * branch in getView.
 */
public class PopupProductInfoDialog$CashProductInfoAdapter extends BaseAdapter {

	private Activity activity;
	Product product;
	
	private final String[] labels;
	
	private ProductPrecision precision;
	
	private final String offLabel;
	private final String currencyLabel;
	private final String[] rightLabels;
	private final String[] activeRightLabels;
	private final String[] tradeLabels;
	private final String[] calculationLabels;
	private final String[] marginLabels;
	private final String[] typeLabels;
	private final String[] swapModeLabels;
	private final String[] swapDayLabels;

	private int swapMode;
	
	/**
	 * visibleItems is what the ListView reads and pendingItems is the latest rebuild. Both are
	 * guarded by lock and only swapped in applyItems, so the row count changes only on
	 * notifyDataSetChanged.
	 */
	private List visibleItems;
	private List pendingItems;
	
	private Object lock;

	public PopupProductInfoDialog$CashProductInfoAdapter(Activity activity, Product product, String[] labels) {
		this.activity = activity;
		this.product = product;
		this.labels = labels;
		
		// Precision is taken from the constructor's product code; setProduct does not change it.
		this.precision = ProductMgr.getPrecision(product.getProductCode());
		
		Resources resources = this.activity.getResources();
		this.offLabel = resources.getString(R.string.label_off);
		this.currencyLabel = resources.getString(R.string.label_currency); 
		this.rightLabels = resources.getStringArray(R.array.product_trade_right);
		this.activeRightLabels = resources.getStringArray(R.array.product_active_trade_right);
		this.tradeLabels = resources.getStringArray(R.array.product_trade);
		this.calculationLabels = resources.getStringArray(R.array.product_calculation);
		this.marginLabels = resources.getStringArray(R.array.product_margin);
		this.typeLabels = resources.getStringArray(R.array.product_type);
		this.swapModeLabels = resources.getStringArray(R.array.product_swap_mode);
		this.swapDayLabels = resources.getStringArray(R.array.trade_day_a);

		swapMode = product.getNativeSwapMode();		
		
		visibleItems = null;
		pendingItems = null;
		lock = new Object();
		
		// Rebuild and apply at once so visibleItems is non-null before the first getCount.
		rebuildItems();
		applyItems();
	}

	// Builds the item codes (see getView) for the current product;
	// they become visible on the next notifyDataSetChanged()
	public void rebuildItems() {
		List items = new LinkedList();
		items.clear();
		
		// Insertion order is row order. Calculation 5 drops tick size and tick value (7, 8) and
		// adds pip value (17).
		switch(product.getCalculation()) {
		default:
			items.add(0);
			items.add(1);
			items.add(2);
			items.add(3);
			items.add(4);
			items.add(25);
			items.add(6);
			items.add(7);
			items.add(8);
			items.add(10);
			items.add(11);
			items.add(14);
			items.add(15);
			items.add(16);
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
			items.add(4);
			items.add(25);
			items.add(6);
			items.add(10);
			items.add(11);
			items.add(14);
			items.add(15);
			items.add(16);
			items.add(17);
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

	/**
	 * A position past the end yields code 0, the spread row, instead of throwing.
	 */
	public int getItemCode(int position) {
		synchronized (lock) {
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
		// Code 17 uses a different layout. The separate view type keeps recycled views from
		// crossing layouts, matching getViewTypeCount of 2.
		return getItemCode(position) == 17 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is chosen only when inflating; reused views already match through the
			// view type.
			int rid = (getItemViewType(position) == 1) ? GTLayoutMgr
					.getLayout(R.layout.array_cell_dialog_product)
					: GTLayoutMgr
							.getLayout(R.layout.array_cell_dialog_product_user_profile);
			convertView = activity.getLayoutInflater().inflate(rid, parent,
					false);

			PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder holder = new PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.row_title);
			holder.value = (TextView) convertView.findViewById(R.id.row_value);
			convertView.setTag(holder);
		}

		int intItem = getItemCode(position);
		
		PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder holder = (PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder) convertView
				.getTag();
		if (holder != null) {
			if (holder.title != null) {
				// Labels are indexed by item code, so the title array needs entries up to code 25.
				holder.title.setText(labels[intItem]);
			}

			if (holder.value != null) {
				switch (intItem) {
				case 0: // spread
					// A zero spread shows the off label. Otherwise the spread plus its diff is
					// shown in pips using the product's digit settings.
					if (product.getNativeSpread() == 0) {
						holder.value.setText(offLabel);
					} else {
						double spreadA = product.getNativeSpread() + product
								.getNativeSpreadDiff();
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
					holder.value.setText(String.valueOf((int) product.getMaxSLRange()));
					break;
				case 3: // trade unit
					holder.value.setText(StringFormatter
							.formatAmount(product.getTradeUnit()));
					break;
				case 4: // initial margin
					holder.value.setText(StringFormatter.formatAmount(ProductMgr
							.getProductInitialMargin(product
									.getProductCode())));
					break;
				case 5: // margin currency
					holder.value.setText(product.getMarginCurrency());
					break;
				case 6: // calculation
					// Left unset when the calculation index has no label.
					if (calculationLabels != null
							&& product.getCalculation() < calculationLabels.length) {

						holder.value.setText(calculationLabels[product
								.getCalculation()]);

					}
					break;

				case 7: // tick size
					holder.value.setText(precision.format(product
							.getTickSize()));
					break;

				case 8: // tick value
					holder.value.setText(precision.format(product
							.getTickValue()));
					break;

				case 9: // active trade right
					int activeTradeIndex = product.getNativeActiveTradeRight();
					if (activeRightLabels != null
							&& activeTradeIndex < activeRightLabels.length)
						holder.value.setText(activeRightLabels[activeTradeIndex]);
					break;

				case 10: // trade
					if (tradeLabels != null && tradeLabels.length > 1)
						holder.value.setText(tradeLabels[3]);
					break;

				case 11: // margin type
					holder.value.setText(marginLabels[2]);
					break;

				case 12: // trade right
					if (rightLabels != null && 1 < rightLabels.length)
						holder.value.setText(rightLabels[1]);
					break;

				case 13: // type
					if (typeLabels != null && typeLabels.length > 0)
						holder.value.setText(typeLabels[0]);
					break;

				case 14: // min lot
					holder.value.setText(StringFormatter.formatDecimal(product
							.getMinLot()));
					break;

				case 15: // max lot
					holder.value.setText(StringFormatter.formatDecimal(product
							.getMaxLot()));
					break;

				case 16: // lot step
					holder.value.setText(StringFormatter.formatDecimal(product
							.getUnitLot()));
					break;

				case 17: // pip value
					double nativeValue = product.getNativePipsValue();
					String localValue = product.valuePerPips(nativeValue);
					String tickValue = product.pipsTickValue();
					// With localValue "10", currencyLabel "USD" and tickValue "0.1", this shows
					// "10$/USD" on the first line and "1USD=0.1" on the second.
					String valueStr = String.format("%s$/%s\n1%s=%s",
							localValue, currencyLabel, currencyLabel, tickValue);
					holder.value.setText(valueStr);
					break;

				case 18: // take profit min
					holder.value.setText(StringFormatter.formatPoints(product
							.getNativeTpMin()));
					break;

				case 19: // take profit max
					holder.value.setText(StringFormatter.formatPoints(product
							.getNativeTpMax()));
					break;

				case 20: // max loss
					// A non-zero max loss shows as ">" plus the value plus "%", for example
					// ">50%". Zero shows "---".
					if (!DoubleConverter.isZero(UserMgr.getInstance()
							.getNativeMaxLoss())) {
						holder.value.setText(">"
								+ StringFormatter.formatDecimal(UserMgr
										.getInstance().getNativeMaxLoss())
								+ "%");
					} else {
						holder.value.setText("---");
					}
					break;

				case 21: // swap mode
					if (swapModeLabels != null
							&& swapModeLabels.length > 0) {
						int swapMode = product.getNativeSwapMode();
						int swapModeIndex = 0;
						// Any swap mode outside the label array falls back to label 0.
						if (swapMode < 0 || swapMode >= swapModeLabels.length)
							swapModeIndex = 0;
						else
							swapModeIndex = swapMode;

						holder.value.setText(swapModeLabels[swapModeIndex]);
					}
					break;
				case 22: // buy interest
					int swapMode = product.getNativeSwapMode();
					// Swap mode 4 shows an amount and mode 6 a percentage; every other mode shows
					// "---". No currency sign is added here.
					if (swapMode == 4) {
						holder.value
								.setText(StringFormatter.formatAmount(product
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
						holder.value.setText(StringFormatter.formatAmount(product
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
						holder.value.setText(swapDayLabels[product.getSwapDay()]);
					}
					break;
				case 25: // commission
					holder.value.setText(StringFormatter.formatDecimal(product
							.getNativeCommission()));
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
