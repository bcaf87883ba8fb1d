/*
 * Feeds a list view with the credit records kept by HistoryMgr, one row per credit, showing its
 * type name and formatted change. loadCredits copies the non-zero credit ids into a fresh pending
 * list, and commitCredits swaps it in under the lock, so readers see either the whole old list or
 * the whole new one. notifyDataSetChanged reloads before redrawing, and a row tap opens a detail
 * popup for that credit.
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
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.dialog.PopupHistCreditInfoDialog;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

public class historyCreditDataAdapter extends AbsListDataAdapter implements AdapterView.OnItemClickListener {
	private List credits = null;
	private List pendingCredits = null;
	/**
	 * Guards credits and pendingCredits, which are replaced by reference rather than edited.
	 */
	private Object lock = new Object();
	private String typeNames[] = null;
	private Fragment fragment;

	public historyCreditDataAdapter(Activity activity, Fragment historyFrag)
	{
		super(activity);
		typeNames = resources.getStringArray(R.array.creditTypeName);
		fragment = historyFrag;
		loadCredits();
		commitCredits();
	}

	private String getCreditTypeName( int typeId )
	{
		// Type ids past the end of the name array show as an empty name.
		if ( typeNames != null && typeId < typeNames.length )
		{
			return typeNames[typeId];
		}
		return "";
	}

	public int getCreditCount()
	{
		synchronized ( lock )
		{
			return credits.size();
		}
	}

	public Long getCreditIdAt(int index)
	{
		synchronized ( lock )
		{
			if ( index >= 0 && index < credits.size() )
			{
				return (Long)credits.get(index);
			}

			return null;
		}
	}

	public boolean loadCredits()
	{
		List tempCredits = new LinkedList();
		tempCredits.clear();

		int nC = HistoryMgr.instance().getNumOfCredits();
		// Zero ids are skipped, so list positions can differ from HistoryMgr indexes. Example: ids
		// 7, 0, 9 give a list of 7 and 9 with a count of 2.
		for(int index = 0; index < nC; index++)
		{
			long creditId = HistoryMgr.instance().getCredit(index);
			if ( creditId != 0L )
			{
				tempCredits.add(Long.valueOf(creditId));
			}
		}

		synchronized ( lock )
		{
			pendingCredits = tempCredits;
		}

		// True when at least one credit id was kept.
		return tempCredits.toArray().length != 0;
	}

	private void commitCredits()
	{
		synchronized ( lock )
		{
			if ( credits != pendingCredits )
			{
				credits = pendingCredits;
			}
		}
	}

	public void notifyDataSetChanged()
	{
		// Reloads before super so the redraw reads the fresh list.
		loadCredits();
		commitCredits();
		super.notifyDataSetChanged();
	}

	private void bindHolder(CreditViewHolder holder, int index)
	{
		Long creditId = getCreditIdAt(index);
		if ( creditId != null )
		{
			int creditType = HistoryMgr.instance().getCreditType(creditId.longValue());
			holder.typeText.setText(getCreditTypeName(creditType));
			holder.changeText.setText(StringFormatter.formatAmount(HistoryMgr.instance().getCreditChange(creditId.longValue())));
		}
	}

	public int getCount()
	{
		return getCreditCount();
	}

	public Object getItem(int index)
	{
		return getCreditIdAt(index);
	}

	public long getItemId(int index)
	{
		return index;
	}

	/**
	 * Item ids are list positions, which shift when the list reloads, so they are not stable.
	 */
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void release()
	{

	}

	public View getView(int index, View view, ViewGroup viewgroup)
	{
		if ( view == null )
		{
			view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_credit_trade_list_row), viewgroup, false);
			CreditViewHolder holder = new CreditViewHolder();
			holder.typeText = (TextView)view.findViewById(R.id.tvType);
			holder.changeText = (TextView)view.findViewById(R.id.tvChange);
			view.setTag(holder);
		}
		CreditViewHolder holder =
				(CreditViewHolder)view.getTag();
		if ( holder != null )
		{
			bindHolder(holder, index);
		}

		return view;
	}

	public void clearCredits()
	{
		// Clears only HistoryMgr's list; this adapter keeps its ids until notifyDataSetChanged
		// reloads them.
		HistoryMgr.instance().clearCreditList();
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int index, long id)
	{
		// List positions count header rows, so those are subtracted. Example: with one header, a
		// tap at position 3 opens credit 2; a tap on the header gives index -1 and no popup.
		Long creditId = getCreditIdAt(index - ((ListView) adapterview).getHeaderViewsCount());
		if ( creditId != null )
		{
			PopupHistCreditInfoDialog popupDialog = PopupHistCreditInfoDialog.create(activity, creditId);
			// The popup is placed on the fragment's child fragment manager.
			popupDialog.showDialog(activity, fragment.getChildFragmentManager());
		}
	}

	class CreditViewHolder
	{
		TextView typeText;
		TextView changeText;
	}
}
