/*
 * Shows a product's details in a popup with two lists: a property list and a per-weekday table of
 * tick and trade sessions. The user's config index picks the property adapter, 1 selecting
 * CashProductInfoAdapter and any other value CreditProductInfoAdapter, and create, setupContent,
 * the click listener and the push callbacks all make that same choice. Each property adapter turns
 * the product into an ordered list of item codes, and getView maps every code to a label and a
 * formatted value. Server pushes rebuild that list on the calling thread, a runnable posted to the
 * UI thread then publishes it and redraws, and dismissal unregisters the push subscription.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber.ServerPushController;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

public class PopupProductInfoDialog extends ActionDialog implements OnServerPushMsgListener {

	/**
	 * Used for resources, for showing notice dialogs, and for posting refreshRunnable to the UI
	 * thread from push callbacks.
	 */
	Activity activity;
	/**
	 * Null when the config index is 1; each push callback tests it to find the adapter that
	 * setupContent placed in the list.
	 */
	CreditProductInfoAdapter creditAdapter;
	CashProductInfoAdapter cashAdapter;
	SessionInfoAdapter sessionAdapter;
	
	/**
	 * Reports pushes as blocked whenever this dialog fragment is not resumed.
	 */
	private ServerPushController pushController = new ServerPushController()
	{
		@Override
		public boolean isPushBlocked()
		{
			return !isResumed();
		}
	};
	/**
	 * Registered in create and unregistered in onDismiss; pushes reach this dialog through its
	 * OnServerPushMsgListener methods.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);
	
	/**
	 * The credit adapter is built only when setupContent will show it (config index other than 1);
	 * otherwise creditAdapter stays null, so the null checks in the push callbacks pick the adapter
	 * that the list shows.
	 */
	public static PopupProductInfoDialog create(Activity activity, String title, Product product) {
		PopupProductInfoDialog dialog = new PopupProductInfoDialog();
		dialog.activity = activity;
		dialog.showTitle = true;
		dialog.showButtons = true;
		dialog.fullScreen = false;
		dialog.dialogTitle = title;
		// The dialog layout, like every row layout below, goes through GTLayoutMgr.resolveLayoutId
		// instead of being used directly.
		dialog.layoutId = GTLayoutMgr.resolveLayoutId(R.layout.dialog_product_info);
		// The cash adapter is always built, even when the credit adapter is the one shown, because
		// the click listener, refreshRunnable and the push callbacks fall back to it whenever
		// creditAdapter is null.
		dialog.cashAdapter = new CashProductInfoAdapter(activity, product, activity.getResources().getStringArray(R.array.product_info_title));
		dialog.creditAdapter = UserMgr.getInstance().getConfigIndex() == 1 ? null
				: new CreditProductInfoAdapter(activity, product, activity.getResources().getStringArray(R.array.product_info_title));
		// The session adapter gets one row per entry of the weekday label array, so that array
		// fixes its row count.
		dialog.sessionAdapter = new SessionInfoAdapter(activity, product, activity.getResources().getStringArray(R.array.trade_day_a));
		dialog.setMargins(0, 0, 0, 0);
		// This registration is undone in onDismiss.
		dialog.pushSubscriber.register();
		return dialog;
	}
	
	/**
	 * Two rows react to a tap: the calculation row (code 6) and the max loss row (code 20). The
	 * position is turned into an item code through the same adapter that setupContent attached, so
	 * the config index switch here must match the one there.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The notices are built as one-line string arrays, the form passed to
		// ActionDialog.newInstance below.
		String[] noticeMsg = {activity.getResources().getString(R.string.notice_max_loss)};
		String[] commissionMsg = {activity.getResources().getString(R.string.notice_commission)};
		switch (UserMgr.getInstance().getConfigIndex()) {
		case 1:
			switch(cashAdapter.getItemCode(position)) {
				case 6: // calculation
					// The commission notice appears only for products whose calculation value is
					// 5; for any other calculation a tap on this row does nothing.
					if (cashAdapter.product.getCalculation() == 5)
						ActionDialog.newInstance(0, null, commissionMsg, null).showDialog(activity, getFragmentManager());
					break;

				case 20: // max loss
					ActionDialog.newInstance(0, null, noticeMsg, null).showDialog(activity, getFragmentManager());
					break;

				default:
					break;
			} 
			break;

		default:
			// creditAdapter is non-null here because create builds it for every config index other
			// than 1.
			switch(creditAdapter.getItemCode(position)) {
				case 6: // calculation
					if (creditAdapter.product.getCalculation() == 5)
						ActionDialog.newInstance(0, null, commissionMsg, null).showDialog(activity, getFragmentManager());
					break;

				case 20: // max loss
					ActionDialog.newInstance(0, null, noticeMsg, null).showDialog(activity, getFragmentManager());
					break;

				default:
					break;
			} 
			break;
		}
    }
	};

	@Override
	public void setupContent(View v) {
		// The base class sets up the dialog frame first; the lookups below then find the lists and
		// header cells inside v.
		super.setupContent(v);
		
		ListView list = (ListView) v.findViewById(R.id.product_info_list);
		if (list != null) {
			// A transparent cache hint and a null divider let the rows draw without the list's
			// default background fill and separator lines.
			list.setCacheColorHint(Color.TRANSPARENT);
			// Must agree with the choice in create: with config index 1 creditAdapter is null, so
			// only the cash adapter can be attached.
			switch (UserMgr.getInstance().getConfigIndex()) {
				case 1:
					list.setAdapter(cashAdapter);
					break;
				default:
					list.setAdapter(creditAdapter);
					break;
			}
			// The click listener goes on the property list only; the session list has none.
			list.setOnItemClickListener(itemClickListener);
			list.setDivider(null);
		}
		
		ListView sessionList = (ListView) v.findViewById(R.id.session_info_list);
		if (sessionList != null) {
			sessionList.setCacheColorHint(Color.TRANSPARENT);
			sessionList.setAdapter(sessionAdapter);
			sessionList.setDivider(null);
		}
			
		TextView cell = (TextView) v.findViewById(R.id.session_cell_title1);
		if (cell != null) {
			// Appends the time zone to the column header, so a label reading Trade time becomes
			// Trade time(GMT+0).
			cell.setText(String.format("%s(GMT+0)", getResources().getString(R.string.label_trade_time)));
		}
		
		cell = (TextView) v.findViewById(R.id.session_cell_title2);
		if (cell != null) {
			cell.setText(String.format("%s(GMT+0)", getResources().getString(R.string.label_quote_time)));
		}
	}
	
	@Override
	public void setupButtons(View v) {
		super.setupButtons(v);

		View action1 = v.findViewById(R.id.dialog_button1);
		if (action1 != null)
			action1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The first button closes the dialog with an OK result and no data.
							finish(ActionResult.OK, null);
						}
					});

		View action2 = v.findViewById(R.id.dialog_button2);
		// The second button is hidden, leaving a single closing button.
		if (action2 != null)
			action2.setVisibility(View.GONE);

	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Undoes the registration made in create before the base class handles the dismissal.
		pushSubscriber.unregister();
		super.onDismiss(dialog);
	}

	/**
	 * Always run on the UI thread through activity.runOnUiThread. Notifying the property adapter
	 * is what moves its pending item list into view, since its notifyDataSetChanged calls
	 * applyItems first; the session adapter then redraws with whatever product was last set on it.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (creditAdapter != null)
				creditAdapter.notifyDataSetChanged();
			else
				cashAdapter.notifyDataSetChanged();		
			sessionAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onUserInfoUpdate() {
		// The list is rebuilt because the credit adapter adds or drops the max loss row according
		// to the user's max loss value; the new list is only published when refreshRunnable runs.
		if (creditAdapter != null)
			creditAdapter.rebuildItems();
		else
			cashAdapter.rebuildItems();		
		// Rebuilding happens on the calling thread and publishing on the UI thread, which is why
		// the adapters keep separate pending and visible lists.
		activity.runOnUiThread(refreshRunnable);
	}

	/**
	 * Price pushes, like the order, position and bulletin pushes below, leave the dialog
	 * unchanged.
	 */
	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public void onProductUpdate(String productCode) {
		// Takes the code of the product shown now from whichever adapter the list uses.
		String adapterProductCode = "";
		if(creditAdapter != null)
			adapterProductCode = creditAdapter.getProductCode();
		else
			adapterProductCode = cashAdapter.getProductCode();
		// A push for this product code, the wildcard "*", or a null code all count as a match; a
		// push naming any other product code is ignored.
		if (adapterProductCode.equals(productCode)
				|| "*".equals(productCode) || productCode == null) {
			// Fetches the latest product object by code from ProductMgr; when it returns null
			// nothing is updated or redrawn.
			Product product = ProductMgr.getInstance().getProduct(adapterProductCode);
			if (product != null) {
				if(creditAdapter != null) {
					creditAdapter.setProduct(product);
					// The session adapter gets the same product so its weekday table matches the
					// property list.
					sessionAdapter.setProduct(product);
					// Rebuilding after setProduct matters: rebuildItems reads the new product's
					// calculation value to decide which rows exist.
					creditAdapter.rebuildItems();
				} else {
					cashAdapter.setProduct(product);
					sessionAdapter.setProduct(product);
					cashAdapter.rebuildItems();
				}
				activity.runOnUiThread(refreshRunnable);
			}
		}
	}
	
	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onPositionUpdate() {
	}

	@Override
	public void onBulletinUpdate() {
	}

	/**
	 * Builds the property rows shown when the config index is 1. Rows are item codes that index
	 * the labels array and pick the value formatter in getView, so labels needs an entry for every
	 * code listed, at least 26 since code 25 appears. The code list is double-buffered under lock:
	 * rebuildItems fills pendingItems from push callbacks, and only notifyDataSetChanged makes it
	 * the visible list, so getCount and getView keep seeing one list between notifications.
	 */
	public static class CashProductInfoAdapter extends BaseAdapter {

		private Activity activity;
		Product product;
	
		private final String[] labels;
	
		/**
		 * Looked up once from the product code given to the constructor and used to format tick
		 * size and tick value.
		 */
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
		 * The codes the list currently shows; read by getCount, getItemViewType and getView.
		 */
		private List visibleItems;
		/**
		 * The newest codes from rebuildItems, waiting for the next notifyDataSetChanged.
		 */
		private List pendingItems;
	
		/**
		 * Guards both list references, since rebuildItems runs from push callbacks while the
		 * ListView reads on the UI thread.
		 */
		private Object lock;

		public CashProductInfoAdapter(Activity activity, Product product, String[] labels) {
			this.activity = activity;
			this.product = product;
			this.labels = labels;
		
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
		
			// Publishing right away gives visibleItems a list before the ListView first calls
			// getCount, which would otherwise read a null list.
			rebuildItems();
			applyItems();
		}

		// Builds the item codes (see getView) for the current product;
		// they become visible on the next notifyDataSetChanged()
		public void rebuildItems() {
			// A new list is built on every call and swapped in whole, so the list already visible
			// is never changed while the ListView reads it.
			List items = new LinkedList();
			items.clear();
		
			// A calculation of 5 gets 17 rows: it adds pip value (17) and drops tick size (7) and
			// tick value (8); every other value gets 18 rows. Codes are listed in display order,
			// so commission (25) sits right after initial margin (4).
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
		
			// Only the reference swap needs the lock; the list is complete before it is published.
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
		 * A position past the end yields code 0, so it renders as the spread row instead of
		 * throwing. Example: with the 18 default codes, position 5 gives 25 (commission) and
		 * position 18 gives 0.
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
			// Publishes the pending codes before the base class tells the ListView to re-query, so
			// the new count and the new rows arrive together.
			applyItems();
			super.notifyDataSetChanged();
		}

		/**
		 * Changes only the product; rebuildItems and then notifyDataSetChanged must follow for the
		 * rows to match it.
		 */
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
			// Rows are reached by item code through getItemCode, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public int getItemViewType(int position) {
			// Code 17, the two-line pip value row, has its own layout and view type 1, every other
			// code type 0; with getViewTypeCount at 2 the ListView only hands back a convertView
			// of the same type.
			return getItemCode(position) == 17 ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is made only when a row is inflated; a recycled convertView already
			// carries one from an earlier row of the same view type.
			if (convertView == null) {
				int rid = (getItemViewType(position) == 1) ? GTLayoutMgr
						.resolveLayoutId(R.layout.array_cell_dialog_product)
						: GTLayoutMgr
								.resolveLayoutId(R.layout.array_cell_dialog_product_user_profile);
				convertView = activity.getLayoutInflater().inflate(rid, parent,
						false);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.row_title);
				holder.value = (TextView) convertView.findViewById(R.id.row_value);
				convertView.setTag(holder);
			}

			int itemCode = getItemCode(position);
		
			ViewHolder holder = (ViewHolder) convertView
					.getTag();
			if (holder != null) {
				if (holder.title != null) {
					// labels is indexed by item code, not by position.
					holder.title.setText(labels[itemCode]);
				}

				if (holder.value != null) {
					switch (itemCode) {
					case 0: // spread
						// A native spread of 0 shows the off label. Otherwise the spread plus its
						// difference is turned into a price value with the product's digits and
						// shown as pips with its pips digits.
						if (product.getNativeSpread() == 0) {
							holder.value.setText(offLabel);
						} else {
							double spreadA = product.getNativeSpread() + product
									.getNativeSpreadDiff();
							String productCode = product.getProductCode();
							int digits = ProductMgr
									.getProductDigits(productCode);
							int pipsDigits = ProductMgr
									.getProductPipsDigits(productCode);
							double value = Product.pipsToValue(digits, spreadA);
							String showPips = Product.valueToPips(digits,
									pipsDigits, value);
							holder.value.setText(showPips);
						}
						break;
					case 1: // digits
						holder.value.setText(String.valueOf(product.getDigits()));
						break;
					case 2: // stop loss range
						// The int cast drops any fraction of the range before it is shown.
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
						// The calculation value indexes calculationLabels; when it is not below
						// the array length no text is set for the cell.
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
						// This cell and the margin type, trade right and type cells below show
						// fixed entries of their label arrays, not values read from the product.
						if (tradeLabels != null && tradeLabels.length > 1)
							holder.value.setText(tradeLabels[3]);
						break;

					case 11: // margin type
						// Entry 2 of marginLabels, where the credit adapter shows entry 1.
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
						// The pip value cell has two lines: value per pip over the currency label,
						// then one currency unit against the tick value. For example localValue
						// 10, label L and tickValue 0.1 give 10$/L and 1L=0.1.
						String localValue = product.valuePerPips(nativeValue);
						String tickValue = product.pipsTickValue();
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
						// A non-zero max loss from UserMgr is shown as a lower bound in percent,
						// so if formatDecimal gives 50 the cell reads >50%; a zero value shows
						// three dashes.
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
							// Swap modes outside the label array fall back to label 0; for example
							// mode -1, or a mode equal to the array length, both show
							// swapModeLabels[0].
							if (swapMode < 0 || swapMode >= swapModeLabels.length)
								swapModeIndex = 0;
							else
								swapModeIndex = swapMode;

							holder.value.setText(swapModeLabels[swapModeIndex]);
						}
						break;
					case 22: // buy interest
						int swapMode = product.getNativeSwapMode();
						// Swap mode 4 shows the interest as a formatted amount and mode 6 as a
						// percentage; any other mode shows three dashes. Unlike the credit
						// adapter, no $ goes in front of the amount.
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
						// Reuses the swapMode local declared in the buy interest case, since all
						// cases of a switch share one scope.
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

		/** The views of one row. */
		static class ViewHolder {
			TextView title;
			TextView value;
		}
	}

	/**
	 * Builds the property rows shown for every config index other than 1, with the same
	 * double-buffered item-code scheme as CashProductInfoAdapter. Its rows differ: base and profit
	 * currency, active trade right, trade right, type and take profit limits appear, commission
	 * does not, and the max loss row is listed only while the user's max loss is non-zero. labels
	 * needs an entry for every code up to 24.
	 */
	public static class CreditProductInfoAdapter extends BaseAdapter {

		private Activity activity;
		Product product;
	
		private String[] labels;
	
		private ProductPrecision precision;
	
		private String[] tradeLabels;
		private String[] rightLabels;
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

		public CreditProductInfoAdapter(Activity activity, Product product, String[] labels) {
			this.activity = activity;
			this.product = product;
			this.labels = labels;
			this.precision = ProductMgr.getPrecision(product.getProductCode());

			Resources resources = this.activity.getResources();
			this.tradeLabels = resources.getStringArray(R.array.product_trade);
			this.rightLabels = resources.getStringArray(R.array.product_trade_right);
			this.activeRightLabels = resources.getStringArray(R.array.product_active_trade_right);
			this.calculationLabels = resources.getStringArray(R.array.product_calculation);
			this.marginLabels = resources.getStringArray(R.array.product_margin);
			this.typeLabels = resources.getStringArray(R.array.product_type);
			this.pipsCurrency = resources.getString(R.string.label_currency);
			this.swapModeLabels = resources.getStringArray(R.array.product_swap_mode);
			this.swapDayLabels = resources.getStringArray(R.array.trade_day_a);

			lock = new Object();
			// Same order as the cash adapter: rebuild, then publish, so visibleItems exists before
			// the first getCount.
			rebuildItems();
			applyItems();
		}

		// Builds the item codes (see getView) for the current product;
		// they become visible on the next notifyDataSetChanged()
		public void rebuildItems() {
			List items = new LinkedList();
			items.clear();
		
			// With a calculation other than 5 the list has 23 rows, 24 once the max loss row is
			// added. A calculation of 5 drops codes 4, 5, 7, 8, 9, 12 and 13 and adds pip value
			// (17), giving 17 rows or 18 with max loss.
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
				// The max loss is read at build time, which is why onUserInfoUpdate rebuilds the
				// list to add or remove this row.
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
		 * Same fallback as the cash adapter: a position past the end maps to code 0, the spread
		 * row.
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
			// Publishing before the base call keeps getCount in step with what the ListView is
			// told to reload.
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
						GTLayoutMgr.resolveLayoutId(R.layout.array_cell_dialog_product) :
							GTLayoutMgr.resolveLayoutId(R.layout.array_cell_dialog_product_user_profile);
				convertView = activity.getLayoutInflater().inflate(rid, parent, false);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.row_title);
				holder.value = (TextView) convertView.findViewById(R.id.row_value);
				convertView.setTag(holder);
			}
		
			int itemCode = getItemCode(position);

			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder != null) {
				if (holder.title != null) {
					holder.title.setText(labels[itemCode]);
				}

				if (holder.value != null) {
					switch (itemCode) {
					case 0: // spread
						if (product.getNativeSpread() == 0) {
							// A zero native spread shows the literal OFF here, while the cash
							// adapter uses the label_off string.
							holder.value.setText("OFF");
						} else {
							double spreadA = product.getNativeSpread()
									+ product.getNativeSpreadDiff();
							String productCode = product.getProductCode();
							int digits = ProductMgr
									.getProductDigits(productCode);
							int pipsDigits = ProductMgr
									.getProductPipsDigits(productCode);
							double value = Product.pipsToValue(digits, spreadA);
							String showPips = Product.valueToPips(digits,
									pipsDigits, value);
							holder.value.setText(showPips);
						}
						break;

					case 1: // digits
						holder.value.setText(String.valueOf(product.getDigits()));
						break;

					case 2: // stop loss range
						// Shown without the int cast the cash adapter applies.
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
						if (tradeLabels != null && tradeLabels.length > 1)
							holder.value.setText(tradeLabels[3]);
						break;

					case 11: // margin type
						// Entry 1 of marginLabels, where the cash adapter shows entry 2.
						holder.value.setText(marginLabels[1]);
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
						// Same two-line layout as the cash pip value cell, with pipsCurrency as
						// the currency label.
						String valueStr = String.format("%s$/%s\n1%s=%s",
								localValue, pipsCurrency, pipsCurrency, tickValue);
						holder.value.setText(valueStr);
						break;

					case 18: // take profit min
						// Take profit limits go through formatAmount here; the cash adapter's
						// matching cases use formatPoints.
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
						// Same modes as the cash adapter, but mode 4 amounts get a leading $, so
						// an amount formatted as 2.5 reads $2.5.
						if (swapMode == 4) {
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

		/** The views of one row. */
		static class ViewHolder {
			TextView title;
			TextView value;
		}
	}

	/**
	 * Fills the weekday session table: one row per label, position 0 for Sunday through 6 for
	 * Saturday, each showing the product's tick sessions in one column and its trade sessions in
	 * the other. It keeps no item list, so setProduct followed by notifyDataSetChanged is enough
	 * to redraw it.
	 */
	public static class SessionInfoAdapter extends BaseAdapter {
		private Activity activity;
		private Product product;
		private String[] labels;

		public SessionInfoAdapter(Activity activity,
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
			// The row count comes from the label array, and only positions 0 to 6 receive session
			// text.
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
			if (tickSession != null) {
				// split drops trailing empty strings, so "a,b," gives the same two sessions as
				// "a,b", shown as a and b on separate lines.
				String[] session = tickSession.split(",");
				String sessionStr = "";
				for (String sess : session) {
					sessionStr += "\n" + sess;
				}

				// Drops the newline added before the first session. A string of separators only
				// splits into no element and leaves sessionStr empty.
				return sessionStr.isEmpty() ? sessionStr : sessionStr.substring(1);
			} else {
				return "";
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions outside the label array get no view.
			if (labels == null || position >= labels.length) {
				return null;
			}

			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						GTLayoutMgr.resolveLayoutId(R.layout.array_cell_dialog_product_session),
						parent, false);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.session_title);
				holder.tickValue = (TextView) convertView
						.findViewById(R.id.session_value1);
				// Allows up to ten lines per cell, since formatSessions puts each session on its
				// own line.
				holder.tickValue.setMaxLines(10);
				holder.tickValue.setSingleLine(false);

				holder.tradeValue = (TextView) convertView.findViewById(R.id.session_value2);
				holder.tradeValue.setMaxLines(10);
				holder.tradeValue.setSingleLine(false);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder != null) {
				if (holder.title != null) {
					holder.title.setText(labels[position]);
				}

				if (holder.tickValue != null) {
					// Position picks the weekday getter; positions above 6 match no case and leave
					// the cell text as it was.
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
					// Same weekday mapping as the tick column, using the trade session getters.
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

		/** The views of one day's row. */
		static class ViewHolder {
			TextView title;
			TextView tickValue;
			TextView tradeValue;
		}
	}
}
