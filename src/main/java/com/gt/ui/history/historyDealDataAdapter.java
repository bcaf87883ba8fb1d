/*
 * Adapts HistoryMgr's deal list to a ListView. The constructor and every notifyDataSetChanged
 * rebuild a private snapshot by index. getView binds product name, direction, lot and profit into
 * TextView holders cached in each row's tag. onItemClick maps a click back to the snapshot and
 * opens CashPopupHistDealInfoDialog in the history fragment's child fragment manager.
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
import com.gt.clientcore.types.Deal;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.mode.cash.ui.CashPopupHistDealInfoDialog;
import com.gt.trade.ProductMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the deals loaded in HistoryMgr, newest first. Clicking a row opens the deal's details.
 */
public class historyDealDataAdapter extends AbsListDataAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Holder slots follow this order, and getView writes 0 name, 1 direction, 2 lot and 3 profit.
	 */
	private static final int[] FIELDS = { R.id.list_item_deal_prdname, R.id.list_item_deal_buysell,
			R.id.list_item_deal_lot, R.id.list_item_deal_sum };
	/**
	 * Replaced whole on each reload and never edited in place, so getCount and getView agree
	 * between refreshes.
	 */
	private List<Deal> deals = new ArrayList<Deal>();
	private Fragment fragment;

	public historyDealDataAdapter(Activity activity, Fragment historyFrag)
	{
		super(activity);
		fragment = historyFrag;
		loadDeals();
	}

	private void loadDeals()
	{
		List<Deal> loaded = new ArrayList<Deal>();
		HistoryMgr mgr = HistoryMgr.instance();
		for (int i = 0, n = mgr.getNumOfDeals(); i < n; i++)
		{
			Deal deal = mgr.getIndexDeal(i);
			// Null entries are dropped, so list positions can differ from HistoryMgr indexes. For
			// example, if index 1 of 3 is null, row 1 shows HistoryMgr index 2.
			if (deal != null)
				loaded.add(deal);
		}
		deals = loaded;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The reload comes before the base notify so the list redraws from the fresh snapshot;
		// calling only super would redraw stale deals.
		loadDeals();
		super.notifyDataSetChanged();
	}

	/** Empties the loaded deals and the rows. */
	public void clearData()
	{
		// The manager's list is emptied first, so the reload that follows finds zero deals.
		HistoryMgr.instance().clearDealList();
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return deals.size();
	}

	public Object getItem(int index)
	{
		// Out-of-range positions return null, which onItemClick relies on for header clicks.
		return index >= 0 && index < deals.size() ? deals.get(index) : null;
	}

	public long getItemId(int index)
	{
		// Ids are list positions, not deal ids, so they change when the snapshot changes.
		return index;
	}

	public View getView(int index, View view, ViewGroup viewgroup)
	{
		// Only a freshly inflated row builds a holder; recycled rows reuse the array already in
		// their tag.
		if (view == null)
		{
			view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_deal_list_row), viewgroup, false);
			TextView[] holder = new TextView[FIELDS.length];
			for (int i = 0; i < FIELDS.length; i++)
				holder[i] = (TextView)view.findViewById(FIELDS[i]);
			view.setTag(holder);
		}
		TextView[] holder = (TextView[])view.getTag();
		Deal deal = deals.get(index);
		holder[0].setText(ProductMgr.getProductName(deal.getProductCode()));
		holder[1].setText(ProductMgr.getTradeDirectionName(deal.getTradeDirection()));
		holder[2].setText(StringFormatter.formatLot(deal.getLot()));
		holder[3].setText(StringFormatter.formatAmount(deal.getProfit()));
		return view;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int index, long id)
	{
		// Click positions count the list's header rows.
		Deal deal = (Deal)getItem(index - ((ListView)adapterview).getHeaderViewsCount());
		// With one header row, click position 1 becomes index 0, and a click on the header gives
		// -1 and opens nothing. The adapter view must be a ListView or the cast throws.
		if (deal != null)
			CashPopupHistDealInfoDialog.create(activity, deal).showDialog(activity, fragment.getChildFragmentManager());
	}
}
