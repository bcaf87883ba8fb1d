package com.gt.ui.dialog;

import android.support.v4.app.Fragment;

import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog$DialogItemAction;

public class SingleChoiceActionDialog extends ActionDialog
{
	public int getSelectedIndex()
	{
		// Returns 0 when no SCAdapter is set, which cannot be told apart from the first item being
		// selected.
		if ( getAdapter() instanceof SingleChoiceActionDialog$SCAdapter )
		{
			return ((SingleChoiceActionDialog$SCAdapter)getAdapter()).selectedIndex;
		}
		return 0;
	}

	public void resetAdapter()
	{
		if ( getAdapter() instanceof SingleChoiceActionDialog$SCAdapter )
		{
			((SingleChoiceActionDialog$SCAdapter)getAdapter()).reset();
		}
	}

	public static SingleChoiceActionDialog newInstance(Fragment fragment, int idTitle, String strTitle, String[] strItemList, int nInitPos)
	{
		SingleChoiceActionDialog dlg = new SingleChoiceActionDialog();
		dlg.setTitleId(idTitle);
		dlg.setTitleText(strTitle);
		dlg.setItems(strItemList);
		dlg.setAdapter(
				new SingleChoiceActionDialog$SCAdapter(
						fragment.getActivity(),
						strItemList,
						nInitPos));
		dlg.setListMode(true);
		dlg.setSingleChoice(true);
		ActionDialog$DialogItemAction action =
				new ActionDialog$DialogItemAction()
				{
					@Override
					public void onItemSelected(int id, int position)
					{
						// Clicks are handled only while an SCAdapter is attached. If no view
						// holder is found for the id, the selection stays as it was.
						if ( dialog.getAdapter() instanceof SingleChoiceActionDialog$SCAdapter )
						{
							SingleChoiceActionDialog$SCAdapter adapter = (SingleChoiceActionDialog$SCAdapter) dialog.getAdapter();
							SingleChoiceActionDialog$SCViewHolder holder = adapter.getViewHolder(id);
							if(holder != null)
							{
								adapter.setSelectedIndex(position);
								holder.radioButton.setChecked(true);
							}
						}
					}
				};

		// Keeps the dialog open after an item click so the user can change the radio choice before
		// confirming.
		action.dismissOnClick = false;
		dlg.setItemAction(action);

		return dlg;
	}
}
