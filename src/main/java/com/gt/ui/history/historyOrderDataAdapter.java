/*
 * Adapts HistoryMgr's order list to a ListView. The constructor and every notifyDataSetChanged
 * rebuild a private snapshot by index. getView binds product name, direction, lot and status label
 * into TextView holders kept in each row's tag. onItemClick turns a click into a snapshot entry
 * and opens CashPopupHistOrderInfoDialog under the history fragment's child fragment manager.
 */
package com.gt.ui.history;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashPopupHistOrderInfoDialog;
import com.gt.trade.ProductMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the orders loaded in HistoryMgr, newest first. Clicking a row opens the order's details.
 */
public class historyOrderDataAdapter extends AbsListDataAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Holder slots follow this order, and getView writes 0 name, 1 direction, 2 lot and 3 status.
	 */
	private static final int[] FIELDS = { R.id.list_item_order_prdname, R.id.list_item_order_buysell,
			R.id.list_item_order_lot, R.id.list_item_order_status };
	/**
	 * Swapped for a new list on each reload and never changed in place, so count and rows match
	 * until the next refresh.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private Fragment fragment;

	public historyOrderDataAdapter(Activity activity, Fragment historyFrag)
	{
		super(activity);
		fragment = historyFrag;
		loadOrders();
	}

	private void loadOrders()
	{
		List<Order> loaded = new ArrayList<Order>();
		HistoryMgr mgr = HistoryMgr.instance();
		for (int i = 0, n = mgr.getNumOfOrders(); i < n; i++)
		{
			Order order = mgr.getIndexOrder(i);
			// Null entries are skipped, so row positions can trail HistoryMgr indexes. For
			// example, with index 0 null, row 0 is HistoryMgr index 1.
			if (order != null)
				loaded.add(order);
		}
		orders = loaded;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The reload happens before the base notify so the redraw reads the new snapshot, not the
		// old one.
		loadOrders();
		super.notifyDataSetChanged();
	}

	/** Empties the loaded orders and the rows. */
	public void clearData()
	{
		// The manager's order list is cleared first, so the reload then yields zero orders and an
		// empty list.
		HistoryMgr.instance().clearOrderList();
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return orders.size();
	}

	public Object getItem(int index)
	{
		// Out-of-range positions return null instead of throwing, which covers header clicks in
		// onItemClick.
		return index >= 0 && index < orders.size() ? orders.get(index) : null;
	}

	public long getItemId(int index)
	{
		// Positions double as ids, so an id does not follow an order across reloads.
		return index;
	}

	public View getView(int index, View view, ViewGroup viewgroup)
	{
		// The holder is built only for a newly inflated row; recycled rows reuse the array stored
		// in their tag.
		if (view == null)
		{
			view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_order_list_row), viewgroup, false);
			TextView[] holder = new TextView[FIELDS.length];
			for (int i = 0; i < FIELDS.length; i++)
				holder[i] = (TextView)view.findViewById(FIELDS[i]);
			view.setTag(holder);
		}
		TextView[] holder = (TextView[])view.getTag();
		Order order = orders.get(index);
		holder[0].setText(ProductMgr.getProductName(order.getProductCode()));
		holder[1].setText(ProductMgr.getTradeDirectionName(order.getTradeDirection()));
		holder[2].setText(StringFormatter.formatLot(order.getLot()));
		// The raw trade status is turned into display text by ProductMgr.
		holder[3].setText(ProductMgr.getOrderStatusLabel(order.getTradeStatus()));
		return view;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int index, long id)
	{
		// Click positions count the list's header rows.
		Order order = (Order)getItem(index - ((ListView)adapterview).getHeaderViewsCount());
		// With one header row, click position 2 becomes index 1, and a header click gives -1 and
		// does nothing. The adapter view must be a ListView for the cast to succeed.
		if (order != null)
			CashPopupHistOrderInfoDialog.create(activity, order).showDialog(activity, fragment.getChildFragmentManager());
	}
}
