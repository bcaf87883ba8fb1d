/*
 * Shows the user's pending orders in a list. loadOrders reads every order from UserMgr into row
 * texts and stores them as a pending list, and notifyDataSetChanged swaps that list in before
 * redrawing, so refreshData alone changes nothing on screen. The lock object guards both lists
 * whenever they are read or swapped. getView binds each row and makes its price area clickable,
 * and onClick turns a tap there straight into an order action. onItemClick instead opens an action
 * dialog whose items depend on UserMgr's config index, the order type and the order's reason, and
 * which closes itself once the order is gone.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Order;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.ui.trade.PortfolioActionDialog;
import com.gt.ui.trade.PortfolioOrderClickAction;
import com.gt.ui.trade.PortfolioOrderClickExAction;
import com.gt.util.CommonUtils;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

public class CashOrderListDataAdapter extends AbsListDataAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * The list the adapter shows. It is replaced only in commitOrders, and it is never null after
	 * the constructor because init commits a freshly loaded list.
	 */
	private List orderList;
	/**
	 * The list built by the latest loadOrders, waiting for commitOrders to make it visible.
	 */
	private List pendingOrders;
	/**
	 * Guards orderList and pendingOrders; every read or swap of either happens while synchronized
	 * on it.
	 */
	private Object lock;
	private Fragment fragment;

	public CashOrderListDataAdapter(Activity activity, Fragment fragment) {
		super(activity);

		this.fragment = fragment;
		init();
	}

	private void init() {
		orderList = null;
		pendingOrders = null;

		// The lock must exist before loadOrders, which synchronizes on it. Committing right after
		// loading means getCount never sees a null orderList.
		lock = new Object();

		loadOrders();
		commitOrders();
	}

	@Override
	public int getCount() {
		synchronized (lock) {
			return this.orderList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		synchronized (lock) {
			// Positions past the end give null instead of throwing; with 3 rows, position 3
			// returns null.
			if (position < orderList.size())
				o = orderList.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Builds the whole list outside the lock and takes the lock only to publish it, so getCount
	 * and getItem never wait while prices are formatted. The new rows stay hidden until
	 * commitOrders runs.
	 */
	public void loadOrders() {
		List list = new ArrayList();
		int orderCount = getOrderCount();
		for (int i = 0; i < orderCount; i++) {
			Order order = getOrderAt(i, orderCount);
			OrderInfo info = new OrderInfo();
			// A null order still adds an empty OrderInfo, so the row count always equals
			// getOrderCount.
			if (order != null) {
				int tradeDirection = order.getTradeDirection();
				String priceLabel = "---";
				info.productCode = order.getProductCode();
				info.orderId = order.getOrderOid();
				info.displayOrderId = order.getOrderOid();
				info.productName = ProductMgr.getProductCode(order.getProductCode());
				info.modeLabel = ProductMgr.getModeLabel(order.getPositionDirection());
				info.symbolLabel = ProductMgr.getTradeDirectionLabel(tradeDirection, true);
				info.lotText = StringFormatter.formatLot(order.getLot());

				ProductPrecision formatter = ProductMgr.getPrecision(order.getProductCode());
				// Order type 1 shows the limit price, type 2 the price, and type 3 both as
				// limit/price, such as "1.25/1.30". Any other type keeps "---".
				switch (order.getOrderType()) {
				case 1:
					priceLabel = formatter.format(order.getLimitPrice());
					break;
				case 2:
					priceLabel = formatter.format(order.getPrice());
					break;
				case 3:
					priceLabel = formatter.format(order.getLimitPrice()) + "/" + formatter.format(order.getPrice());
					break;
				}
				info.priceText = priceLabel;

				double latestPrice = 0;
				// Direction 0 reads the ask price and any other direction reads the bid. A zero
				// quote falls back to the last price.
				if (tradeDirection == 0)
					latestPrice = ProductMgr.getPriceAskPrice(info.productCode);
				else
					latestPrice = ProductMgr.getPriceBidPrice(info.productCode);
				if (DoubleConverter.isZero(latestPrice))
					latestPrice = ProductMgr.getPriceLastPrice(info.productCode);

				info.latestPriceText = formatter.format(latestPrice);
			}

			list.add(info);
		}

		synchronized (lock) {
			// Only the reference swap is locked; orderList keeps the old list until commitOrders.
			this.pendingOrders = list;
		}
	}

	private void commitOrders() {
		synchronized (lock) {
			// Calling this twice without a new load leaves the same list in place.
			if (orderList != pendingOrders)
				orderList = pendingOrders;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Committing before super makes the views redraw from the newly loaded list rather than
		// the old one.
		commitOrders();
		super.notifyDataSetChanged();
	}

	private void bindViewHolder(final OrderListViewHolder holder, OrderInfo wrapper) {
		holder.productView.setText(wrapper.productName);
		holder.modeView.setText(wrapper.modeLabel);
		holder.amountView.setText(wrapper.symbolLabel + wrapper.lotText + getResources().getString(R.string.hand));
		holder.orderIdView.setText(wrapper.displayOrderId);

		// The builder is reused by every row bound to this holder, so it must be cleared first, or
		// the previous row's text would stay in front.
		holder.priceBuilder.clear();
		holder.priceBuilder.appendText("   " + wrapper.priceText + " ");
		holder.priceBuilder.appendImage(getContext(), R.drawable.trade_order_icon);
		holder.priceBuilder.appendText(" " + wrapper.latestPriceText + "   ");

		holder.priceView.setText(holder.priceBuilder.build());
		// onClick reads this tag to find the order behind the tapped price.
		holder.priceView.setTag(wrapper);
		holder.priceView.setOnClickListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the holder; recycled rows reuse
		// that holder.
		if (convertView == null) {
			int layoutId = GTLayoutMgr.resolveLayoutId(R.layout.gt_comm_order_list_item_v1);
			convertView = inflater.inflate(layoutId, parent, false);
			TextView orderIdView = (TextView) convertView.findViewById(R.id.gt_comm_order_list_item_orderid_tv);
			TextView productView = (TextView) convertView.findViewById(R.id.gt_comm_order_list_item_product_tv);
			TextView modeView = (TextView) convertView.findViewById(R.id.gt_comm_order_list_item_order_mode_tv);
			TextView amountView = (TextView) convertView.findViewById(R.id.gt_comm_order_list_item_entrust_amount_tv);
			TextView priceView = (TextView) convertView.findViewById(R.id.gt_comm_order_list_item_price_tv);
			OrderListViewHolder viewHolder = new OrderListViewHolder();
			viewHolder.orderIdView = orderIdView;
			viewHolder.productView = productView;
			viewHolder.modeView = modeView;
			viewHolder.amountView = amountView;
			viewHolder.priceView = priceView;
			viewHolder.priceBuilder = new UiSpannableStringBuilder();
			convertView.setTag(viewHolder);
		}

		OrderListViewHolder holder = (OrderListViewHolder) convertView.getTag();

		if (holder != null) {
			OrderInfo wrapper = (OrderInfo) getItem(position);
			bindViewHolder(holder, wrapper);
		}

		return convertView;
	}

	public int getOrderCount() {
		return UserMgr.getInstance().getNumOfOrders();
	}

	public Order getOrderAt(int position, int count) {
		// Stored order or reversed, depending on the config flag
		if (GTConfig.getInstance().isReady())
			return UserMgr.getInstance().getIndexOrder(position);
		// With 5 orders, position 0 reads index 4 and position 4 reads index 0.
		return UserMgr.getInstance().getIndexOrder(count - position - 1);
	}

	@Override
	public void refreshData() {
		// Only reloads the rows; notifyDataSetChanged must follow for them to appear.
		loadOrders();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!CommonUtils.isFastClick()) {
			OrderInfo wrapper = (OrderInfo) getItem(position);
			if (wrapper != null) {
				// The order is looked up again by id because the row's texts may be older than
				// UserMgr's data. If the order is missing, nothing opens.
				Order order = UserMgr.getInstance().getOrder(wrapper.orderId);
				if (order != null) {
					boolean isMarketOrder = order.getOrderType() == 0;
					boolean isForceClose = order.getReason() == 5;
					// Copied to a final local so the push listener can look the order up later.
					final String orderId = wrapper.orderId;
					if (UserMgr.getInstance().getConfigIndex() == 1) {
						PortfolioOrderClickExAction action = new PortfolioOrderClickExAction(activity, fragment, order);
						final PortfolioActionDialog dialog = PortfolioActionDialog.create(activity,
								R.string.gt_outlet_popup_titlename_v1, R.string.gt_outlet_popup_titlename_v1, action);
						dialog.setItems((String[]) null);
						// With config index 1, modify (id 0) is offered for orders whose type is
						// not 0 and whose reason is not 5. Close-out (id -2) is offered for type 0
						// orders, and reason 5 gets neither. Cancel (id 1) is always added.
						if (!isMarketOrder && !isForceClose) {
							dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_modify_id_v1), 0);
						} else if (!isForceClose) {
							dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_outstayorders_closeout_id),
									-2);
						}
						dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_cancelorder_id), 1);
						dialog.addServerPushListener(new GTManager.OnServerPushMsgListener() {

							@Override
							public void onUserInfoUpdate() {

							}

							@Override
							public void onProductUpdate(String productId) {

							}

							@Override
							public void onPriceUpdate(String productId) {

							}

							@Override
							public void onPositionUpdate() {
								// The dialog dismisses itself once UserMgr no longer knows the
								// order after a position or order push.
								Order orderNew = UserMgr.getInstance().getOrder(orderId);
								if (orderNew == null)
									dialog.unsubscribeAndDismiss();
							}

							@Override
							public void onOrderUpdate() {
								Order orderNew = UserMgr.getInstance().getOrder(orderId);
								if (orderNew == null)
									dialog.unsubscribeAndDismiss();
							}

							@Override
							public void onBulletinUpdate() {

							}
						});
						dialog.showDialog(activity, fragment.getChildFragmentManager());
					} else {
						PortfolioOrderClickAction action = new PortfolioOrderClickAction(activity, fragment, order);
						final PortfolioActionDialog dialog = PortfolioActionDialog.create(activity,
								R.string.gt_outlet_popup_titlename_id, R.string.gt_outlet_popup_titlename_id, action);
						dialog.setItems((String[]) null);
						// This branch numbers its items 0 to 3: check, then modify for orders that
						// are neither type 0 nor reason 5, close-out for type 0 orders, and
						// finally cancel.
						dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_check_id), 0);
						if (!isMarketOrder && !isForceClose) {
							dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_modify_id), 1);
						} else if (!isForceClose) {
							dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_outstayorders_closeout_id),
									2);
						}

						dialog.addItem(getContext().getString(R.string.gt_outlet_popup_item_cancelorder_id), 3);
						dialog.addServerPushListener(new GTManager.OnServerPushMsgListener() {

							@Override
							public void onUserInfoUpdate() {

							}

							@Override
							public void onProductUpdate(String productId) {

							}

							@Override
							public void onPriceUpdate(String productId) {

							}

							@Override
							public void onPositionUpdate() {
								Order orderNew = UserMgr.getInstance().getOrder(orderId);
								if (orderNew == null)
									dialog.unsubscribeAndDismiss();
							}

							@Override
							public void onOrderUpdate() {
								Order orderNew = UserMgr.getInstance().getOrder(orderId);
								if (orderNew == null)
									dialog.unsubscribeAndDismiss();
							}

							@Override
							public void onBulletinUpdate() {

							}
						});
						dialog.showDialog(activity, fragment.getChildFragmentManager());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gt_comm_order_list_item_price_tv:
			if (!CommonUtils.isFastClick()) {
				// The tag was set in bindViewHolder, so it holds the row's OrderInfo as last
				// bound.
				OrderInfo wrapper = (OrderInfo) v.getTag();
				Order order = UserMgr.getInstance().getOrder(wrapper.orderId);
				if (order != null) {
					boolean isMarketOrder = order.getOrderType() == 0;
					boolean isForceClose = order.getReason() == 5;
					// Runs the action without a dialog. Type 0 orders pass -2, the close-out item
					// id of the config-index-1 dialog, and other types pass 0, its modify item id.
					// Reason 5 does nothing.
					if (!isForceClose) {
						PortfolioOrderClickExAction action = new PortfolioOrderClickExAction(activity, fragment, order);
						if (isMarketOrder)
							action.onItemAction(-2, -2);
						else
							action.onItemAction(0, -1);
					}
				}
			}
			break;
		}
	}

	/**
	 * The texts of one pending-order row, taken from an Order when the list is reloaded.
	 */
	static class OrderInfo {
		String productCode;
		/**
		 * Used to look the order up again in UserMgr when the row is tapped.
		 */
		String orderId;
		/**
		 * Filled from the same order id as orderId and shown in the row.
		 */
		String displayOrderId;
		String productName;
		String modeLabel;
		/**
		 * The trade-direction label, placed before the lot text in the amount view.
		 */
		String symbolLabel;
		String lotText;
		String priceText;
		String latestPriceText;
	}

	/**
	 * The views of one pending-order row, kept in the row's tag.
	 */
	static class OrderListViewHolder {
		TextView orderIdView;
		TextView productView;
		TextView modeView;
		TextView amountView;
		TextView priceView;
		/**
		 * One builder per holder, reused and cleared on each bind.
		 */
		UiSpannableStringBuilder priceBuilder;
	}
}
