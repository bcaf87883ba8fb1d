package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Draws one radio button per item and keeps at most one of them checked, with selectedIndex
 * holding the checked position.
 */
public class SingleChoiceActionDialog$SCAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
{
	private Activity activity;
	private String items[];
	int selectedIndex;
	// Set while check states are changed from code, so the listener ignores them
	private boolean suppressCallbacks;
	private List radioButtons;
	private SingleChoiceActionDialog$ViewHolderList holderList;

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public SingleChoiceActionDialog$SCAdapter(Activity activity, String[] _items, int _selectedIndex)
	{
		this.activity = activity;
		this.items = _items;
		this.selectedIndex = _selectedIndex;
		this.radioButtons = new LinkedList();
		this.holderList = new SingleChoiceActionDialog$ViewHolderList();

		reset();
	}

	/**
	 * Tracking starts over with empty lists. Buttons created before a reset are no longer
	 * unchecked when another row is picked.
	 */
	public void reset()
	{
		radioButtons = new LinkedList();
		suppressCallbacks = false;
		holderList.clear();
	}

	public int getCount()
	{
		return items.length;
	}

	public Object getItem(int index)
	{
		return index >= getCount() ? null : items[index];
	}

	public long getItemId(int index)
	{
		return (long) index;
	}

	public SingleChoiceActionDialog$SCViewHolder getViewHolder(int position)
	{
		return holderList.get(position);
	}

	public View getView(int index, View view, ViewGroup viewgroup)
	{
		// Positions outside the item array get no view.
		if ( index < 0 || index >= getCount() )
		{
			return null;
		}

		if (view == null)
		{
			view = activity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayout(R.layout.dialog_item_text_and_radio), viewgroup, false);
			SingleChoiceActionDialog$SCViewHolder holder = new SingleChoiceActionDialog$SCViewHolder(holderList);
			holder.text = (TextView)view.findViewById(R.id.dialog_item_text);
			holder.radioButton = (RadioButton)view.findViewById(R.id.dialog_item_radio);
			holder.radioButton.setOnCheckedChangeListener(this);
			holder.radioButton.setFocusable(false);
			holder.radioButton.setTag(holder);
			view.setTag(holder);
			// Only newly inflated buttons are added. Recycled views are already in the list.
			radioButtons.add(holder.radioButton);
		}
		SingleChoiceActionDialog$SCViewHolder boundHolder =
				(SingleChoiceActionDialog$SCViewHolder)view.getTag();
		if(boundHolder != null)
		{
			// Recycled views get their new position before the check state is set, because
			// onCheckedChanged reads the position from the holder.
			boundHolder.setPosition(index);
			boundHolder.text.setText(items[index]);
			// Check states set from code must not count as user picks, or binding a row would move
			// selectedIndex and uncheck the other rows.
			suppressCallbacks = true;
			if ( index == selectedIndex )
			{
				boundHolder.radioButton.setChecked(true);
			} else
			{
				boundHolder.radioButton.setChecked(false);
			}
			suppressCallbacks = false;
		}

		return view;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		// Unchecking never changes the selection. Only a button becoming checked does.
		if ( !flag || suppressCallbacks )
		{
			return;
		}

		SingleChoiceActionDialog$SCViewHolder holder = (SingleChoiceActionDialog$SCViewHolder) compoundbutton.getTag();
		selectedIndex = holder.getPosition();
		// Without suppression, each setChecked(false) below would call back into this method.
		suppressCallbacks = true;
		for(Iterator iterator = radioButtons.iterator(); iterator.hasNext();)
		{
			RadioButton radiobutton = (RadioButton)iterator.next();
			if ( radiobutton != compoundbutton )
			{
				radiobutton.setChecked(false);
			}
		}

		suppressCallbacks = false;
	}
}
