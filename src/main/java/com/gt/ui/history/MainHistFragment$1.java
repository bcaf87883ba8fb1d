package com.gt.ui.history;

import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.dialog.ActionLongMsgDialog;
import com.gt.util.CommonUtils;

class MainHistFragment$1
	implements View.OnClickListener
{
	final MainHistFragment fragment;

	MainHistFragment$1(MainHistFragment mainhistfragment)
	{
		fragment = mainhistfragment;
	}

	@Override
	public void onClick(View view)
	{
		// Fast repeated taps are ignored.
		if (CommonUtils.isFastClick())
			return;
		MainHistFragment$DatePeriod datePeriod = (MainHistFragment$DatePeriod)fragment.datePeriods.get(fragment.currentType);
		if (datePeriod != null)
			if (datePeriod.toDate.getTime() < datePeriod.fromDate.getTime())
			{
				String s = fragment.b(R.string.start_end_time_wrong);
				ActionLongMsgDialog.create(GTLayoutMgr.getResId(R.layout.dialog_long_msg), null, s).show(fragment.j(), fragment.j().f());
				return;
			} else
			{
				fragment.dateChanged = true;
				fragment.fromDates.put(fragment.currentType, datePeriod.fromDate);
				fragment.toDates.put(fragment.currentType, datePeriod.toDate);
				fragment.requestMore(1);
				// Cleared only after the request is built, so the weekly-settle flag goes out with
				// exactly one request.
				fragment.lastWeeklySettle = false;
				return;
			}
	}
}
