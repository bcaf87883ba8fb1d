/*
 * Lists selected account figures, one row per figure, each showing a label over its formatted
 * value. The constructor picks entries from user_profile_labels by index, and that index becomes
 * the entry's type. refreshValues formats every entry's value from UserMgr into a pending list,
 * and notifyDataSetChanged publishes that list under the lock before the list redraws. getView
 * joins label and value, and colours the margin-level value red when the margin-level ratio is
 * below the margin call level.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserProfileAdapter extends AbsListDataAdapter
{
	protected UserMgr userMgr;
	/**
	 * Guards the pendingValues and visibleValues references.
	 */
	private Object lock;

	/**
	 * Holds ProfileEntry items of label plus type, where type is the label's array index. It is
	 * fixed after construction and decides getCount.
	 */
	protected List entries;
	protected List pendingValues;
	protected List visibleValues;
	private String[] labels;

	public UserProfileAdapter(Activity parent)
	{
		super(parent);

		if(GTConfig.getInstance().getGroupFlag() == 1)
		{
		}
		labels = resources.getStringArray(R.array.user_profile_labels);
		userMgr = UserMgr.getInstance();
		userMgr.cloneNative();

		entries = new ArrayList();
		visibleValues = null;
		pendingValues = null;

		lock = new Object();

		entries.clear();
		// only these entry types are listed
		for(int i = 0; i < labels.length; ++i)
		{
			switch(i)
			{
				case 0:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 12:
					entries.add(new UserProfileExAdapter.ProfileEntry(labels[i], i));
					break;
				default:
					break;
			}
		}

		// Makes visibleValues non-null before the first getItem.
		refreshValues();
		swapValues();
	}

	/**
	 * The position selects an entry, and the entry's type selects the figure. For example, row 1
	 * holds type 2, so it shows the formatted balance. A type without a case returns null.
	 */
	public String getValue(int position)
	{
		String s = null;
		switch(((UserProfileExAdapter.ProfileEntry) entries.get(position)).type)
		{
			case 2:
				s = StringFormatter.formatAmount(userMgr.getNativeBalance());
				break;
			case 3:
				s = StringFormatter.formatAmount(userMgr.getNativeEquity());
				break;
			case 4:
				s = StringFormatter.formatAmount(userMgr.getNativeMargin());
				break;
			case 5:
				s = StringFormatter.formatAmount(userMgr.getNativeFrozen());
				break;
			case 6:
				s = StringFormatter.formatAmount(userMgr.getNativeAvailMargin());
				break;
			case 9:
				s = StringFormatter.formatAmount(userMgr.getNativeProfit());
				break;
			case 8:
				s = StringFormatter.formatAmount(userMgr.getNativeFloatingProfit());
				break;
			case 7:
			{
				s = userMgr.getMarginLevelText();
				break;
			}
			case 10:
			{
				double commission = userMgr.getNativeCommission();
				// A non-zero commission is shown negated: 3.5 becomes formatAmount(-3.5). Zero is
				// formatted unchanged.
				s = DoubleConverter.isZero(commission) ?
						StringFormatter.formatAmount(commission) :
						StringFormatter.formatAmount(-commission);
				break;
			}
			case 11:
				s = StringFormatter.formatAmount(userMgr.getNativeSwap());
				break;
			case 12:
				s = userMgr.getCurrency();
				break;
			case 0:
				s = userMgr.getLoginName();
				break;
			case 13:
				s = resources.getString(R.string.trade_settle_cycle);
				break;

			case 1:
				s = StringFormatter.formatAmount(userMgr.getWeeklySettleAmount());
				break;

			default:
			break;
		}

		return s;
	}

	/**
	 * Builds a new list off the lock, so the visible list is never changed in place.
	 */
	public void refreshValues()
	{
		List l = new LinkedList();
		String text = null;

		l.clear();
		for(int i = 0, count = entries.size(); i < count; ++i)
		{
			text = getValue(i);
			// A null value keeps its row, so every value stays beside its label; getView then
			// shows the label alone.
			l.add(text);
		}

		synchronized(lock)
		{
			pendingValues = l;
		}
	}
	/**
	 * Until the next refresh, both references point at the same list.
	 */
	public void swapValues()
	{
		synchronized(lock)
		{
			visibleValues = pendingValues;
		}
	}

	public String getLabel(int position)
	{
		return ((UserProfileExAdapter.ProfileEntry)entries.get(position)).label;
	}
	public int getType(int position)
	{
		return ((UserProfileExAdapter.ProfileEntry) entries.get(position)).type;
	}

	@Override
	public int getCount()
	{
		return entries.size();
	}

	/**
	 * Returns null past the end of the visible list, so getView then shows the label alone.
	 */
	@Override
	public Object getItem(int index)
	{
		synchronized(lock)
		{
			if(index >= visibleValues.size())
				return null;
			return visibleValues.get(index);
		}
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.user_profile_row), parent, false);

			if(convertView != null)
			{
				UserProfileAdapter.UserProfileContent content = new UserProfileAdapter.UserProfileContent();

				content.textView = (TextView) convertView.findViewById(R.id.withdraw_profile_lv_balance_profile);

				convertView.setTag(content);
			}
		}

		UserProfileAdapter.UserProfileContent content = (UserProfileAdapter.UserProfileContent)convertView.getTag();

		if(content != null)
		{
			String value = (String) getItem(index);
			String text = null;

			// The newline puts the value on a second line under its label.
			text = getLabel(index) + "\n";

			// margin level turns red below the margin call ratio
			if(getType(index) == 7)
			{
				UiSpannableStringBuilder sb = new UiSpannableStringBuilder();

				sb.clear();
				sb.appendColored(text, Color.WHITE);

				// The ratio is compared only when margin plus frozen and equity are both non-zero;
				// otherwise the value stays white. For example, a ratio of 0.8 against a margin
				// call of 1.0 turns it red.
				if(!DoubleConverter.isZero(userMgr.getNativeMargin() + userMgr.getNativeFrozen()) &&
						!DoubleConverter.isZero(userMgr.getNativeEquity()))
				{
					if(userMgr.getNativeMarginLevelRatio() < userMgr.getNativeMarginCall())
					{
						sb.appendColored(value, Color.RED);
					}
					else
					{
						sb.appendColored(value, Color.WHITE);
					}
				}
				else
				{
					sb.appendColored(value, Color.WHITE);
				}

				content.textView.setText(sb.build());
			}
			else
			{
				// A null value leaves just the label and newline.
				text = (value != null) ? text += value : text;
				content.textView.setText(text);
			}
		}

		return convertView;
	}

	@Override
	public void refreshData()
	{
		// Only the pending list changes; rows update at notifyDataSetChanged.
		refreshValues();
	}
	public void notifyDataSetChanged()
	{
		swapValues();

		super.notifyDataSetChanged();
	}

	@Override
	public Activity getActivity()
	{
		return activity;
	}
	@Override
	public boolean hasStableIds()
	{
		// Ids are row indexes, but the adapter reports them as unstable.
		return false;
	}

	static class UserProfileContent
	{
		TextView textView;
	}
}
