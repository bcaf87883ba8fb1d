/*
 * Lets the user pick a start and end day for the history view and reports them to the host
 * activity. onAttach requires the host to implement OnChangePeriodListener. onCreateView reads
 * both dates from the arguments, inflates the layout for the current orientation and binds the
 * pickers, whose listeners keep startDate and endDate current. Confirm rebuilds the period from
 * the pickers in the configured time zone, checks it, hands a bundle to the listener and removes
 * the fragment; cancel reports a cancel and removes it. The connection listener is registered in
 * onResume and unregistered in onPause.
 */
package com.gt.ui.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTConnectionChangeListener;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.dialog.ActionLongMsgDialog;
import com.gt.util.DebugLog;
import com.gt.util.StringFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CustomPeriodFragment extends Fragment
{

	FragmentStateControlActivity hostActivity;
	OnChangePeriodListener listener;
	private GTConnectionChangeListener connectionListener;

	private ViewGroup container;
	/**
	 * Both are replaced in onCreateView by the dates from the arguments; after that, the picker
	 * listeners keep them current so a rebind after rotation restores the chosen days.
	 */
	Date startDate = new Date();
	Date endDate = new Date();

	DatePicker startPicker = null;
	DatePicker endPicker = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	private FragmentManager fragmentManager;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try
		{
			listener = (OnChangePeriodListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnChangePeriodListener");
		}
	}

	final private DatePicker.OnDateChangedListener startDateListener = new DatePicker.OnDateChangedListener(){

		@Override
		public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
		{
			// Calendar.set(year, month, day) keeps the current time of day, so startDate carries
			// the hour of the change, not midnight; confirm builds its own midnight times from the
			// pickers.
			String tz = GTConfig.getInstance().getTimeZone();
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz));
			c.set(year, monthOfYear, dayOfMonth);
			startDate = c.getTime();

			// Clearing focus and hiding the keyboard closes any soft input the picker's text field
			// opened.
			picker.clearFocus();
			InputMethodManager imm =
					(InputMethodManager)hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null)
			{
				imm.hideSoftInputFromWindow(picker.getWindowToken(), 0);
			}
		}
	};

	final private DatePicker.OnDateChangedListener endDateListener = new DatePicker.OnDateChangedListener(){

		@Override
		public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
		{
			String tz = GTConfig.getInstance().getTimeZone();
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz));
			c.set(year, monthOfYear, dayOfMonth);
			endDate = c.getTime();

			picker.clearFocus();
			InputMethodManager imm =
					(InputMethodManager)hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null)
			{
				imm.hideSoftInputFromWindow(picker.getWindowToken(), 0);
			}
		}
	};

	@SuppressLint("NewApi")
	private void bindViews(
			final View rootView)
	{
		String tz = GTConfig.getInstance().getTimeZone();
		startPicker = (DatePicker) rootView.findViewById(R.id.dpStart);
		endPicker = (DatePicker) rootView.findViewById(R.id.dpEnd);
		confirmButton = (Button) rootView.findViewById(R.id.btnConfirm);
		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);

		// The last received server time bounds both pickers, so no later day can be picked on
		// HONEYCOMB and later.
		long max = GTManager.getInstance().getLastRecvServerTime();

		if(startPicker != null)
		{
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz));
			c.setTime(startDate);
			// init both sets the shown day from startDate and attaches startDateListener, so later
			// changes flow into startDate.
			startPicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), startDateListener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				startPicker.setMaxDate(max);
			}
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				startPicker.setCalendarViewShown(false);
			}
		}
		if(endDate != null)
		{
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz));
			c.setTime(endDate);
			endPicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), endDateListener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				endPicker.setMaxDate(max);
			}

			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				endPicker.setCalendarViewShown(false);
			}
		}
		if(confirmButton != null)
		{
			confirmButton.setOnClickListener(confirmClickListener);
		}
		if(cancelButton != null)
		{
			cancelButton.setOnClickListener(cancelClickListener);
		}
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// Cancel reports RESULT_CANCELED with no bundle.
			listener.onPeriodChanged(Activity.RESULT_CANCELED, null);
			dismiss();
		}
	};

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			String tz = GTConfig.getInstance().getTimeZone();
			long now = GTManager.getInstance().getLastRecvServerTime();
			// Earliest allowed day: one month before the last server time
			Calendar minCal = Calendar.getInstance(TimeZone.getTimeZone(tz));
			minCal.setTimeInMillis(now);
			minCal.set(Calendar.SECOND, 0);
			minCal.set(Calendar.MINUTE, 0);
			minCal.set(Calendar.HOUR_OF_DAY, 0);
			// Example: a server time of 15 May 14:30 gives a limit of 15 April at midnight, so a
			// start of 14 April is refused.
			minCal.add(Calendar.MONTH, -1);
			Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone(tz));
			endCal.set(Calendar.YEAR, endPicker.getYear());
			endCal.set(Calendar.MONTH, endPicker.getMonth());
			endCal.set(Calendar.DAY_OF_MONTH, endPicker.getDayOfMonth());
			endCal.set(Calendar.SECOND, 0);
			endCal.set(Calendar.MINUTE, 0);
			endCal.set(Calendar.HOUR_OF_DAY, 0);
			// Moving one day ahead and back one second makes the end the last second of the chosen
			// day. Example: an end of 10 March becomes 10 March 23:59:59.
			endCal.add(Calendar.DAY_OF_YEAR, 1);
			endCal.add(Calendar.SECOND, -1);
			Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone(tz));
			startCal.set(Calendar.YEAR, startPicker.getYear());
			startCal.set(Calendar.MONTH, startPicker.getMonth());
			startCal.set(Calendar.DAY_OF_MONTH, startPicker.getDayOfMonth());
			startCal.set(Calendar.SECOND, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.HOUR_OF_DAY, 0);

			DebugLog.log("CustomPeriod", String.format("limit[%s] from[%s] to[%s]\n",
					StringFormatter.formatDateTime(minCal.getTime()),
					StringFormatter.formatDateTime(startCal.getTime()),
					StringFormatter.formatDateTime(endCal.getTime())));

			// A start and end on the same day pass, since the end sits at the last second of that
			// day.
			if(endCal.getTimeInMillis() < startCal.getTimeInMillis())
			{
				String msg = getString(R.string.ERROR_ENDTIME_EARLIER_THAN_STARTTIME);
				showMessage(msg);
				return;
			}

			// If either end falls before the limit, the whole period is refused with an advice
			// message.
			if(endCal.before(minCal) || startCal.before(minCal))
			{
				String msg = getString(R.string.strAdviseUserCanSearchRecord);
				showMessage(msg);
				return;
			}

			// setTime updates the Date objects held in the fields in place, and those same objects
			// go into the bundle.
			endDate.setTime(endCal.getTimeInMillis());
			startDate.setTime(startCal.getTimeInMillis());

			Bundle results = new Bundle();
			// The keys are string resources, so the receiver must read them with the same resource
			// ids.
			results.putSerializable(getString(R.string.historyIntentValueStartDate), startDate);
			results.putSerializable(getString(R.string.historyIntentValueEndDate), endDate);
			listener.onPeriodChanged(Activity.RESULT_OK, results);
			dismiss();
		}
	};

	@TargetApi(13)
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup viewgroup,
			Bundle bundle)
	{
		// The host must be a FragmentStateControlActivity; its fragment manager is kept for the
		// message dialogs and for dismiss.
		hostActivity = (FragmentStateControlActivity) getActivity();
		fragmentManager = hostActivity.getSupportFragmentManager();
		connectionListener = new GTConnectionChangeListener(hostActivity);

		super.onCreate(bundle);

		GTConfig.getInstance().applyLocale(hostActivity.getBaseContext());
		TextView title = (TextView) hostActivity.getSupportActionBar().getCustomView().findViewById(R.id.tvHistoryPage);
		title.setText(R.string.strCustomPeriod);

		View view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_custom_period), viewgroup, false);
		// The arguments must hold both dates under the resource keys; a missing bundle fails here.
		Bundle args = getArguments();
		startDate = (Date) args.getSerializable(getString(R.string.historyIntentValueStartDate));
		endDate = (Date) args.getSerializable(getString(R.string.historyIntentValueEndDate));

		// The orientation layout is placed in this holder, so bindViews on the root view finds the
		// pickers inside it.
		container = (ViewGroup) view.findViewById(R.id.flCustomPeriodHolder);

		applyLayout(getResources().getConfiguration().orientation);
		bindViews(view);

		// Touching the page hides the soft keyboard; returning false leaves the touch to other
		// handlers.
		view.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				View view = hostActivity.getCurrentFocus();
				if(view != null)
				{
					InputMethodManager imm =
							(InputMethodManager)hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// Added to GTManager on each view creation; onResume and onPause register and unregister
		// it.
		GTManager.getInstance().addOnConnectionChangeListener(connectionListener);

		return view;
	}

	void showMessage(String message)
	{
		// The dialog has no title and is shown through the host's fragment manager.
		ActionLongMsgDialog dlg = ActionLongMsgDialog.create(
				GTLayoutMgr.resolveLayoutId(
						R.layout.dialog_long_msg), null, message);
		dlg.showDialog(hostActivity, fragmentManager);
	}

	private void applyLayout(int orientation)
	{
		// Orientations other than landscape and portrait leave the holder's content as it is.
		if( orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			View view = hostActivity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.custom_period_landscape), container, false);

			// The old children are removed first so that only one layout shows in the holder.
			container.removeAllViews();
			container.addView(view);
		} else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			View view = hostActivity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.custom_period_portrait), container, false);

			container.removeAllViews();
			container.addView(view);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// This runs only when the activity handles configuration changes itself, so the view is
		// kept and the new layout must be inflated and bound here; the new pickers start from
		// startDate and endDate.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyLayout(newConfig.orientation);
			bindViews(container);
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			applyLayout(newConfig.orientation);
			bindViews(container);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause()
	{
		connectionListener.unregister();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		connectionListener.register();

		super.onResume();
	}

	public final void dismiss()
	{
		FragmentTransaction t = fragmentManager.beginTransaction();
		t.remove(this);
		t.commit();
	}

	public interface OnChangePeriodListener
	{
		/**
		 * Receives Activity.RESULT_OK with a bundle holding the start and end dates, or
		 * Activity.RESULT_CANCELED with a null bundle on cancel.
		 */
		public void onPeriodChanged(int statusCode, Bundle bundle);
	}
}
