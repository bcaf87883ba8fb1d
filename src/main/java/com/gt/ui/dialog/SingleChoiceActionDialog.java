/*
 * Shows a list dialog of strings with a radio button per row and tracks the chosen row in
 * SCAdapter.selectedIndex, which getSelectedIndex reads back. A row tap runs the item action built
 * in newInstance, which stores the position and checks that row's radio. Checking the radio fires
 * onCheckedChanged, which unchecks every other tracked radio. getView rebinds recycled rows and
 * files each holder in a ViewHolderList under the row it shows, so the action can find the holder
 * later.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SingleChoiceActionDialog extends ActionDialog
{
	public int getSelectedIndex()
	{
		if ( getAdapter() instanceof SCAdapter )
		{
			return ((SCAdapter)getAdapter()).selectedIndex;
		}
		return 0;
	}

	/**
	 * selectedIndex is kept, so the same row is checked again when rows are bound after the reset.
	 */
	public void resetAdapter()
	{
		if ( getAdapter() instanceof SCAdapter )
		{
			((SCAdapter)getAdapter()).reset();
		}
	}

	public static SingleChoiceActionDialog newInstance(Fragment fragment, int idTitle, String strTitle, String[] strItemList, int nInitPos)
	{
		SingleChoiceActionDialog dlg = new SingleChoiceActionDialog();
		dlg.setTitleId(idTitle);
		dlg.setDialogTitle(strTitle);
		dlg.setItems(strItemList);
		// getView inflates rows with this activity, which is null if the fragment is not attached.
		dlg.setAdapter(
				new SCAdapter(
						fragment.getActivity(),
						strItemList,
						nInitPos));
		dlg.setListMode(true);
		dlg.setSingleChoice(true);
		ActionDialog.DialogItemAction action =
				new ActionDialog.DialogItemAction()
				{
					@Override
					public void onItemAction(int id, int position)
					{
						// The holder is looked up by id and the selection is stored by position;
						// when no filed holder matches, the tap changes nothing.
						if ( dialog.getAdapter() instanceof SCAdapter )
						{
							SCAdapter adapter = (SCAdapter) dialog.getAdapter();
							SingleChoiceActionDialog.SCViewHolder holder = adapter.getViewHolder(id);
							if(holder != null)
							{
								adapter.setSelectedIndex(position);
								// With suppressCallbacks false, this check runs onCheckedChanged,
								// which also unchecks the other rows.
								holder.radioButton.setChecked(true);
							}
						}
					}
				};

		// Keeps the dialog open after a tap so the choice can be moved before closing.
		action.dismissOnClick = false;
		dlg.setItemAction(action);

		return dlg;
	}

	public static class SCAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
	{
		private Activity activity;
		private String items[];
		/**
		 * Starts at the caller's nInitPos, which is not range-checked.
		 */
		int selectedIndex;
		// Set while check states are changed from code, so the listener ignores them
		private boolean suppressCallbacks;
		private List radioButtons;
		private SingleChoiceActionDialog.ViewHolderList holderList;

		public void setSelectedIndex(int selectedIndex)
		{
			this.selectedIndex = selectedIndex;
		}

		public SCAdapter(Activity activity, String[] _items, int _selectedIndex)
		{
			this.activity = activity;
			this.items = _items;
			this.selectedIndex = _selectedIndex;
			this.radioButtons = new LinkedList();
			this.holderList = new SingleChoiceActionDialog.ViewHolderList();

			reset();
		}

		/**
		 * After a reset, recycled rows are filed again by setPosition in getView, but their radios
		 * join radioButtons only when a row is inflated anew.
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
			return index;
		}

		public SingleChoiceActionDialog.SCViewHolder getViewHolder(int position)
		{
			return holderList.get(position);
		}

		public View getView(int index, View view, ViewGroup viewgroup)
		{
			if ( index < 0 || index >= getCount() )
			{
				return null;
			}

			if (view == null)
			{
				view = activity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.dialog_item_text_and_radio), viewgroup, false);
				SingleChoiceActionDialog.SCViewHolder holder = new SingleChoiceActionDialog.SCViewHolder(holderList);
				holder.text = (TextView)view.findViewById(R.id.dialog_item_text);
				holder.radioButton = (RadioButton)view.findViewById(R.id.dialog_item_radio);
				holder.radioButton.setOnCheckedChangeListener(this);
				// A focusable radio would take the row's clicks, so it is made unfocusable to let
				// the list's item click reach the dialog's action.
				holder.radioButton.setFocusable(false);
				holder.radioButton.setTag(holder);
				view.setTag(holder);
				radioButtons.add(holder.radioButton);
			}
			SingleChoiceActionDialog.SCViewHolder boundHolder =
					(SingleChoiceActionDialog.SCViewHolder)view.getTag();
			if(boundHolder != null)
			{
				// Refiles the holder, so a row recycled from position 7 to 0 is found by
				// getViewHolder(0) and no longer by 7.
				boundHolder.setPosition(index);
				boundHolder.text.setText(items[index]);
				// The check state is set on every bind because a recycled row keeps the state of
				// the row it showed before.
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

		public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
		{
			// Unchecks, including those made by the loop below, are ignored, so only a check picks
			// a row.
			if ( !isChecked || suppressCallbacks )
			{
				return;
			}

			SingleChoiceActionDialog.SCViewHolder holder = (SingleChoiceActionDialog.SCViewHolder) compoundbutton.getTag();
			selectedIndex = holder.getPosition();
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
	/**
	 * The views of one row. setPosition files the holder in its list under the row it now shows.
	 */
	static class SCViewHolder
	{
		TextView text;
		RadioButton radioButton;
		private final ViewHolderList list;
		private int position = -1;

		SCViewHolder(ViewHolderList list)
		{
			this.list = list;
		}

		void setPosition(int position)
		{
			list.put(position, this);
			this.position = position;
		}

		int getPosition()
		{
			return position;
		}
	}

	/**
	 * The holders of the rows on screen, by row position.
	 */
	static class ViewHolderList
	{
		private final List<SCViewHolder> holders = new ArrayList<SCViewHolder>();

		void clear()
		{
			holders.clear();
		}

		void put(int position, SCViewHolder holder)
		{
			// Drops this holder's old entry, then any other holder at the same position, so each
			// position has at most one holder. Example: with A at 2, rebinding B from 5 to 2
			// leaves only B.
			holders.remove(holder);
			for (Iterator<SCViewHolder> it = holders.iterator(); it.hasNext();)
			{
				if (it.next().position == position)
					it.remove();
			}
			holders.add(holder);
		}

		SCViewHolder get(int position)
		{
			// Linear scan; returns null when no filed holder shows that position.
			for (SCViewHolder holder : holders)
			{
				if (holder.position == position)
					return holder;
			}
			return null;
		}
	}
}
