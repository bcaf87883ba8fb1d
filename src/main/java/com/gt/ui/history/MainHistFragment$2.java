package com.gt.ui.history;

import android.widget.CompoundButton;

class MainHistFragment$2
	implements CompoundButton.OnCheckedChangeListener
{
	final MainHistFragment fragment;

	MainHistFragment$2(MainHistFragment mainhistfragment)
	{
		fragment = mainhistfragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		// Only the newly checked button acts; the one being unchecked is ignored.
		if (flag)
		{
			// Position in the group is the type, as buttons were added in order 0..3.
			int index = fragment.buttonGroup.indexOf(compoundbutton);
			if (index >= 0)
			{
				fragment.dateChanged = false;
				fragment.reloadType(index);
			}
		}
	}
}
