/*
 * Adapts HistoryMgr's settlement list to a ListView. The list holds long handles rather than
 * record objects: getView asks HistoryMgr for the create time and after amount of each handle at
 * bind time. The snapshot is rebuilt in the constructor and on every notifyDataSetChanged.
 * onItemClick passes the boxed handle to CashPopupHistSettleInfoDialog under the history
 * fragment's child fragment manager.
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
import com.gt.mode.cash.ui.CashPopupHistSettleInfoDialog;
import com.gt.ui.AbsListDataAdapter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the settlement records loaded in HistoryMgr, newest first. Clicking a row opens the
 * settlement's details.
 */
public class historySettleDataAdapter extends AbsListDataAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Boxed handles from HistoryMgr.getSettle; replaced whole on each reload.
	 */
	private List<Long> settles = new ArrayList<Long>();
	private Fragment fragment;

	public historySettleDataAdapter(Activity activity, Fragment historyFrag)
	{
		super(activity);
		fragment = historyFrag;
		loadSettles();
	}

	private void loadSettles()
	{
		List<Long> loaded = new ArrayList<Long>();
		HistoryMgr mgr = HistoryMgr.instance();
		for (int i = 0, n = mgr.getNumOfSettles(); i < n; i++)
		{
			long settle = mgr.getSettle(i);
			// Zero handles are skipped, so a row index can trail the HistoryMgr index. For
			// example, with settle 0 at index 0, row 0 is index 1.
			if (settle != 0L)
				loaded.add(Long.valueOf(settle));
		}
		settles = loaded;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Reloading before the base notify makes the redraw use the new handles.
		loadSettles();
		super.notifyDataSetChanged();
	}

	/** Empties the loaded settlements and the rows. */
	public void clearData()
	{
		// Clearing the manager first means the reload collects no handles.
		HistoryMgr.instance().clearSettleList();
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return settles.size();
	}

	public Object getItem(int index)
	{
		// Returns a Long or null; null covers header clicks and any stale position.
		return index >= 0 && index < settles.size() ? settles.get(index) : null;
	}

	public long getItemId(int index)
	{
		return index;
	}

	public View getView(int index, View view, ViewGroup viewgroup)
	{
		// No holder is cached here; each bind looks both TextViews up again.
		if (view == null)
			view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_settle_list_row), viewgroup, false);
		long settle = settles.get(index).longValue();
		HistoryMgr mgr = HistoryMgr.instance();
		((TextView)view.findViewById(R.id.list_item_settle_create_time)).setText(
				StringFormatter.formatDateTime(new Date(mgr.getSettleCreateTime(settle))));
		((TextView)view.findViewById(R.id.list_item_settle_total_credit)).setText(
				StringFormatter.formatAmount(mgr.getSettleAfterAmount(settle)));
		return view;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int index, long id)
	{
		// Click positions count the list's header rows.
		Long settle = (Long)getItem(index - ((ListView)adapterview).getHeaderViewsCount());
		// With one header row, click position 1 becomes index 0; a header click gives -1 and opens
		// nothing.
		if (settle != null)
			CashPopupHistSettleInfoDialog.create(activity, settle).showDialog(activity, fragment.getChildFragmentManager());
	}
}
