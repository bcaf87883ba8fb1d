package com.gt.ui.history;

import android.view.View;
import android.widget.AdapterView;

class MainHistFragment$10 implements AdapterView.OnItemSelectedListener
{
	final MainHistFragment fragment;

	MainHistFragment$10(MainHistFragment mainhistfragment)
	{
		fragment = mainhistfragment;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l)
	{
		// The first event after the flag is set only consumes the flag.
		if (fragment.ignoreFilterSelect)
		{
			fragment.ignoreFilterSelect = false;
			return;
		} else
		{
			// Goes through the refresh button, so the fast-click guard and range check apply.
			fragment.refreshButton.performClick();
			return;
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterview)
	{
	}
}
