/*
 * Shows four kinds of history records (types 0 to 3) in one ViewFlipper and loads each type's
 * records from the server by date range. A ButtonGroup of four tabs picks the type. Its checked
 * listener calls reloadType, which flips to that list and schedules reloadTask. That task commits
 * the type's edited DatePeriod into fromDates and toDates and calls requestMore, which sends one
 * request through sendHistoryRequest; the server's reply schedules syncTask, which refreshes every
 * adapter and redraws the current list. The views are built in onCreateView, and the tab listener
 * is attached only in onResume.
 */
package com.gt.ui.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabActivity;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.ButtonGroup;
import com.gt.ui.customUI.SpinnerWithSamePositionEvent;
import com.gt.ui.customUI.XListView.XListView;
import com.gt.ui.dialog.ActionLongMsgDialog;
import com.gt.ui.trade.MainTradeFragment;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;
import com.gt.util.StringFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MainHistFragment extends PushMsgTabFragment
{
	/**
	 * Not read; the history types this fragment handles are 0 deal, 1 order, 2 credit and 3
	 * settle.
	 */
	private final int tabType = 1;
	
	/**
	 * Milliseconds in a day (24 × 60 × 60 × 1000); isSameDay divides epoch times by it, so its
	 * days are UTC days.
	 */
	private final long oneDayMillis = 86400000L;
	
	/**
	 * Built on first use by getTitleBarController and returned from then on.
	 */
	private MainTabTitleBar.TitleBarController titleBarController;

	/**
	 * Inflated once; later onCreateView calls return this same tree, so the spinners, lists and
	 * adapters keep their state.
	 */
	private View rootView;

	private Spinner typeSpinner = null;
	private SpinnerWithSamePositionEvent periodSpinner = null;
	private TextView fromDateText = null;
	private TextView toDateText = null;
	ImageButton refreshButton = null;
	/**
	 * List of the type last shown; each showXxxList call resets it, and showList and syncTask work
	 * on it.
	 */
	XListView listView = null;
	/**
	 * Buttons are added in the order deal, order, credit, settle, so a button's index in the group
	 * is its type number.
	 */
	ButtonGroup buttonGroup = null;
	private ToggleButton dealTab = null;
	private ToggleButton orderTab = null;
	private ToggleButton creditTab = null;
	private ToggleButton settleTab = null;
	
	/**
	 * Holds the filter spinner; showList makes it visible only for type 2.
	 */
	private LinearLayout filterLayout = null;
	private Spinner filterSpinner = null;
	
	/**
	 * Filter spinner position to restore in onResume() when needsReload is set.
	 */
	private int pendingSelection = 0;
	/**
	 * Set by setPendingSelection; while it is set, onResume skips its usual reload and loads
	 * through the filter spinner instead.
	 */
	private boolean needsReload = false;
	
	boolean dateChanged = false;
	/**
	 * Sent as bLastWeeklySettle in every request; set by setPendingSelection and cleared by the
	 * refresh button after it sends.
	 */
	boolean lastWeeklySettle=false;
	/**
	 * When true, the next filter selection event is dropped, so selections made while the view is
	 * being set up do not click refresh.
	 */
	boolean ignoreFilterSelect = true;

	historyOrderDataAdapter orderAdapter = null;
	historyDealDataAdapter dealAdapter = null;
	historyCreditDataAdapter creditAdapter = null;
	historySettleDataAdapter settleAdapter = null;
	
	/**
	 * Type whose list is shown and whose committed range goes into requests; only showList assigns
	 * it.
	 */
	int currentType = 0;		// 2->credit list
	
	/**
	 * Type asked for through selectType that has not yet been applied; onResume checks its tab
	 * when typePending is set.
	 */
	private int pendingType = 0;
	private boolean typePending = false;
	
	/**
	 * onCreate sets its time zone to GTConfig.gmtZone.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * The ViewFlipper that holds the four list layouts; onCreateView adds them in type order, so a
	 * child's index is its type.
	 */
	private ViewGroup contentContainer;
	/**
	 * Type to the DatePeriod the user is editing; the date labels, period spinner and date picker
	 * change only this map.
	 */
	Map datePeriods;
	/**
	 * Type to the committed start date read by sendHistoryRequest; pull requests use it as stored,
	 * while reloadTask and the refresh button overwrite it before they send.
	 */
	Map fromDates;
	Map toDates;
	
	/**
	 * Type to its inflated list layout, so each layout is inflated and added to the flipper only
	 * once.
	 */
	private Map listViewCache;
	
	private View.OnClickListener refreshListener = new RefreshClickListener(this);

	private CompoundButton.OnCheckedChangeListener typeCheckedListener = new TypeCheckedListener(this);
	
	/**
	 * Opens the date picker over the tabs with copies of the type's edited range; the picked range
	 * comes back through the activity's onPeriodChanged to applyDateRange.
	 */
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			DatePeriod dp = (DatePeriod)datePeriods.get(currentType);
			Bundle args = new Bundle();
			args.putSerializable(getString(R.string.historyIntentValueStartDate), new Date(dp.fromDate.getTime()));
			args.putSerializable(getString(R.string.historyIntentValueEndDate), new Date(dp.toDate.getTime()));
			CustomPeriodFragment periodFragment = new CustomPeriodFragment();
			periodFragment.setArguments(args);
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.tab_container, periodFragment).commit();
		}
	};

	// The item ids of the type spinner are the type numbers.
	private AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id)
		{
			// Checking the tab, rather than loading here, lets typeCheckedListener do the reload
			// once onResume has attached it.
			buttonGroup.setChecked(position, true);
		}

		@Override
		public void onNothingSelected(AdapterView parent)
		{
		}
	};

	// Position 0 keeps the dates shown; 1 and 2 set the last week or month up to today.
	private AdapterView.OnItemSelectedListener periodSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id)
		{
			// Changes only the edited range; nothing is requested until refresh, a tab change or a
			// date-picker result commits it.
			DatePeriod dp = (DatePeriod)datePeriods.get(currentType);
			if (position > 0 && dp != null)
			{
				long now = GTManager.getInstance().getLastRecvServerTime();
				// Example: with server time at 10:30 on some day and position 1, fromDate becomes
				// 00:00:00.000 seven days earlier in GTConfig's zone.
				dp.adjust(position, now, true);
				// A fresh DatePeriod's toDate is the last millisecond of now's day, so the range
				// ends at 23:59:59.999 today.
				dp.toDate = new DatePeriod(now).toDate;
				fromDateText.setText(StringFormatter.formatDate(dp.fromDate));
				toDateText.setText(StringFormatter.formatDate(dp.toDate));
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent)
		{
		}
	};
		
	private GTManager.OnServerReplyListener serverReplyListener = new GTManager.OnServerReplyListener() {
		@Override
		public void onServerReply(GTReqServerTask task, boolean success, GTServerMessage message, long arg)
		{
			// Runs whether or not the request succeeded, so the pull animations stop on failures
			// too.
			syncTask.schedule();
		}
	};
	
	/**
	 * Shows flipper child 1 with the order list. The first call inflates the layout, adds it to
	 * the flipper, gives its list the shared orderAdapter and caches it under type 1; later calls
	 * only look the list up again. If contentContainer is not set yet, it returns null and
	 * listView stays null.
	 */
	private ListView showOrderList()
	{
		listView = null;
		if (contentContainer != null)
		{
			View subView = (View)listViewCache.get(1);
			if (subView == null) {
				// Inflated without attaching so the container's layout parameters apply; the
				// explicit addView then appends it as the next flipper child.
				subView = getActivity().getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_order_list), contentContainer, false);
				if (subView != null) {
					contentContainer.addView(subView);
					
					listView = (XListView)subView.findViewById(R.id.history_listview);
					if (listView != null)
					{
						if (orderAdapter == null )
						{
							orderAdapter = new historyOrderDataAdapter(getActivity(), this);
						}
						
						listView.setAdapter(orderAdapter);
						listView.setOnItemClickListener(orderAdapter);
						listView.setCacheColorHint(Color.TRANSPARENT);
						listView.setDivider(null);

					}
					listViewCache.put(1, subView);
				}
			} else {
				listView = (XListView)subView.findViewById(R.id.history_listview);
			}

			((ViewFlipper)contentContainer).setDisplayedChild(1);
		}
		
		return listView;
	}
	
	/**
	 * Same steps as showOrderList, for type 0, dealAdapter and flipper child 0.
	 */
	private ListView showDealList()
	{
		listView = null;
		if (contentContainer != null)
		{
			View subView = (View)listViewCache.get(0);
			if (subView == null) {
				subView = getActivity().getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_deal_list), contentContainer, false);
				if (subView != null) {
					contentContainer.addView(subView);
					
					listView = (XListView)subView.findViewById(R.id.history_listview);
					if (listView != null)
					{
						if (dealAdapter == null)
						{
							dealAdapter = new historyDealDataAdapter(getActivity(), this);
						}
						
						listView.setAdapter(dealAdapter);
						listView.setOnItemClickListener(dealAdapter);
						listView.setCacheColorHint(Color.TRANSPARENT);
						listView.setDivider(null);
					}
					
					listViewCache.put(0, subView);
				}
			} else {
				listView = (XListView)subView.findViewById(R.id.history_listview);
			}
			((ViewFlipper)contentContainer).setDisplayedChild(0);
		}
		
		return listView;
	}
	
	/**
	 * Same steps as showOrderList, for type 2, creditAdapter and flipper child 2.
	 */
	private ListView showCreditList()
	{
		listView = null;
		if (contentContainer != null)
		{
			View subView = (View)listViewCache.get(2);
			if (subView == null) {
				subView = getActivity().getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_credit_list), contentContainer, false);
				if (subView != null) {
					contentContainer.addView(subView);
					DebugLog.log("contentFragment", "subview: %d\n", contentContainer.getChildCount());
					
					listView = (XListView)subView.findViewById(R.id.history_listview);
					if (listView != null)
					{
						if (creditAdapter == null)
						{
							creditAdapter = new historyCreditDataAdapter(getActivity(), this);
						}

						listView.setAdapter(creditAdapter);
						listView.setOnItemClickListener(creditAdapter);
						listView.setCacheColorHint(Color.TRANSPARENT);
						listView.setDivider(null);
					}
					
					listViewCache.put(2, subView);
				}
			} else {
				listView = (XListView)subView.findViewById(R.id.history_listview);
			}
			((ViewFlipper)contentContainer).setDisplayedChild(2);
		}

		return listView;
	}

	/**
	 * Same steps as showOrderList, for type 3, settleAdapter and flipper child 3.
	 */
	private ListView showSettleList() 
	{		
		listView = null;
		if (contentContainer != null) {

			View subView = (View)listViewCache.get(3);
			if (subView == null) {
				subView = getActivity().getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.history_settle_list), contentContainer, false);
				if (subView != null) {
					contentContainer.addView(subView);

					listView = (XListView)subView.findViewById(R.id.history_listview);
					if (listView != null)
					{
						if (settleAdapter == null) {
							settleAdapter = new historySettleDataAdapter(getActivity(), this);
						}

						listView.setAdapter(settleAdapter);
						listView.setOnItemClickListener(settleAdapter);
						listView.setCacheColorHint(Color.TRANSPARENT);
						listView.setDivider(null);

					}
					listViewCache.put(3, subView);
				}
			} else {
				listView = (XListView)subView.findViewById(R.id.history_listview);
			}
			((ViewFlipper)contentContainer).setDisplayedChild(3);
			
		}
		return listView;
	}
	
	/**
	 * Makes type the current one, flips to its list, then sets that list's pull gestures and the
	 * date labels. Pulling down calls requestMore(2) and pulling up calls requestMore(3). Both
	 * pulls are off while the type's adapter is empty, and pulling up is also off once HistoryMgr
	 * reports no more records. Type 3 leaves isEmpty and isNoMore false, so the settle list keeps
	 * both pulls on.
	 */
	private ListView showList(int type)
	{
		ListView result = null;

		boolean isEmpty = false;
		boolean isNoMore = false;
		
		currentType = type;
		
		switch (type)
		{
		case 0:
			filterLayout.setVisibility(View.GONE);
			result = showDealList();
			// The adapters are created when their lists are first inflated; onCreateView inflates
			// all four before its first showList call.
			isEmpty = dealAdapter.getCount() <=0;
			isNoMore = HistoryMgr.instance().isNoMoreDeals();
			break;
			
		case 1: 
			filterLayout.setVisibility(View.GONE);
			result = showOrderList();
			isEmpty = orderAdapter.getCount() <=0;
			isNoMore = HistoryMgr.instance().isNoMoreOrders();
			break;
			
		case 2:
			filterLayout.setVisibility(View.VISIBLE);
			result = showCreditList();
			isEmpty = creditAdapter.getCount() <=0;
			isNoMore = HistoryMgr.instance().isNoMoreCredits();
			break;
			
		case 3:
			filterLayout.setVisibility(View.GONE);
			result = showSettleList();
			break;	
			
		default:
			break;
		}
		
		// A new pull listener is set on every call; it reads currentType only when it fires.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh()
			{
				requestMore(2);
			}

			@Override
			public void onLoadMore()
			{
				requestMore(3);
			}
		});
		
		// Example: 12 deals loaded and HistoryMgr says no more remain, so pulling down stays on
		// and pulling up is turned off.
		if (!isEmpty) {
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
		}
		if (isNoMore) {
			listView.setPullLoadEnable(false);
		}
		
		// The labels show the edited range, which can differ from the committed range that was
		// last sent.
		DatePeriod dp = (DatePeriod)datePeriods.get(type);		
		if (dp != null) {
			fromDateText.setText(StringFormatter.formatDate(dp.fromDate));
			toDateText.setText(StringFormatter.formatDate(dp.toDate));
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The time last received from the server, so every starting range covers the server's
		// current day.
		long now = GTManager.getInstance().getLastRecvServerTime();
		
		datePeriods = new HashMap();
		datePeriods.clear();
		// Each type gets its own DatePeriod, so editing one type's dates leaves the other types'
		// dates alone.
		datePeriods.put(0, new DatePeriod(now));
		datePeriods.put(1, new DatePeriod(now));
		datePeriods.put(2, new DatePeriod(now));
		datePeriods.put(3, new DatePeriod(now));
		
		listViewCache = new HashMap();
		listViewCache.clear();
		
		// Starting committed ranges, equal to the edited ones, so fromDates and toDates have a
		// Date for every type before any reload writes them.
		fromDates = new HashMap();
		fromDates.clear();
		fromDates.put(0, new DatePeriod(now).fromDate);
		fromDates.put(1, new DatePeriod(now).fromDate);
		fromDates.put(2, new DatePeriod(now).fromDate);
		fromDates.put(3, new DatePeriod(now).fromDate);
		
		toDates = new HashMap();
		toDates.clear();
		toDates.put(0, new DatePeriod(now).toDate);
		toDates.put(1, new DatePeriod(now).toDate);
		toDates.put(2, new DatePeriod(now).toDate);
		toDates.put(3, new DatePeriod(now).toDate);
		// The settle type's edited range starts at the start of the day holding the last weekly
		// settlement time from UserMgr; its end stays at the end of today.
		DatePeriod dt = (DatePeriod)datePeriods.get(3);
		if (dt!= null){
			dt.adjust(0, UserMgr.getInstance().getNativeLastWeeklySettleTime(), true);
		}

		dateFormat.setTimeZone(GTConfig.gmtZone);
		
		// Drops the first filter selection of the next view built, so building the view does not
		// click refresh.
		ignoreFilterSelect = true;
		// Records this fragment in the activity's extras bundle under "main_history", so it can be
		// fetched again with getFragment.
		getFragmentManager().putFragment(MainTabActivity.getInstance().getExtras(), "main_history", this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Builds the view tree once. On later calls the cached rootView is detached from its old
		// parent before it is returned, since a view can have only one parent.
		if (rootView == null)
		{
			int adapterLayout;
			
			rootView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.fragment), container, false);
			// The type spinner offers only types 0 to 2; the settle type is reached through its
			// tab alone.
			List<comboboxItem> comboOption;
			String creditTitle = getString(R.string.MB_History_Credit);
			
			comboOption = new LinkedList<comboboxItem>();
			comboOption.clear();
			comboOption.add(new comboboxItem(0,getString(R.string.MB_Trade)));
			comboOption.add(new comboboxItem(1,getString(R.string.MB_OrderHistory)));
			comboOption.add(new comboboxItem(2,creditTitle));
			
			// Devices at API level 10 and below get a separate spinner item layout.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				adapterLayout = GTLayoutMgr.resolveLayoutId(R.layout.combobox_history_item);
			} else {
				adapterLayout = GTLayoutMgr.resolveLayoutId(R.layout.combobox_item);
			}
			
			ArrayAdapter<comboboxItem> comboboxAdapter = 
					new ArrayAdapter<comboboxItem>(getActivity(),adapterLayout,comboOption);
			
			typeSpinner = (Spinner)rootView.findViewById(R.id.history_type);
			typeSpinner.setAdapter(comboboxAdapter);
			typeSpinner.setOnItemSelectedListener(typeSelectedListener);
			
			comboOption = new LinkedList<comboboxItem>();
			comboOption.clear();
			comboOption.add(new comboboxItem(0,getString(R.string.MB_HistoryDate)));
			comboOption.add(new comboboxItem(1,getString(R.string.MB_OneWeek)));
			comboOption.add(new comboboxItem(2,getString(R.string.MB_OneMonth)));
			
			ArrayAdapter<comboboxItem> periodAdapter = 
					new ArrayAdapter<comboboxItem>(getActivity(),adapterLayout,comboOption);

			periodSpinner = (SpinnerWithSamePositionEvent)rootView.findViewById(R.id.history_date_period);
			periodSpinner.setAdapter(periodAdapter);
			
			periodSpinner.setOnAnyPositionSelectedListener(periodSelectedListener);
			
			fromDateText = (TextView)rootView.findViewById(R.id.date_from);			
			toDateText = (TextView)rootView.findViewById(R.id.date_to);
			
			fromDateText.setOnClickListener(dateClickListener);
			toDateText.setOnClickListener(dateClickListener);

			filterLayout = (LinearLayout)rootView.findViewById((GTLayoutMgr.resolveLayoutId(R.id.filter_layout)));
			
			filterSpinner = (Spinner)rootView.findViewById((GTLayoutMgr.resolveLayoutId(R.id.history_filter)));
			String[] filterItems=null;
			// Config index 1 selects a different filter list; toServerFilter uses the same test,
			// so each list's positions map through its own table.
			switch(UserMgr.getInstance().getConfigIndex()) {
			case 1:		
				filterItems = getActivity().getResources().getStringArray(R.array.MB_FilterMemo2);
				break;
			default:
				filterItems = getActivity().getResources().getStringArray(R.array.MB_FilterMemo);
				break;
			}
			ArrayAdapter<String> filterAdapter = new ArrayAdapter<String> (getActivity(),
					R.layout.combobox_filter_item,filterItems);
			filterSpinner.setAdapter(filterAdapter);
			// Its first event is dropped through ignoreFilterSelect; later selections click
			// refresh.
			filterSpinner.setOnItemSelectedListener(new FilterSelectedListener(this));
			
			typeSpinner = (Spinner)rootView.findViewById(R.id.history_type);
			typeSpinner.setAdapter(comboboxAdapter);
			typeSpinner.setOnItemSelectedListener(typeSelectedListener);

			refreshButton = (ImageButton)rootView.findViewById(R.id.history_refresh);
			if (refreshButton != null)
			{
				refreshButton.setOnClickListener(refreshListener);
			}
			listView = null;
		
			contentContainer = (ViewGroup)rootView.findViewById(R.id.history_content);
		
			buttonGroup = new ButtonGroup();

			dealTab = (ToggleButton)rootView.findViewById(R.id.history_deal_tab);
			orderTab = (ToggleButton)rootView.findViewById(R.id.history_order_tab);
			creditTab = (ToggleButton)rootView.findViewById(R.id.history_credit_tab);
			settleTab = (ToggleButton)rootView.findViewById(R.id.history_settle_tab);
			
			creditTab.setTextOn(creditTitle);
			creditTab.setTextOff(creditTitle);
			
			// Added in type order, so the ButtonGroup index of each tab equals its type.
			buttonGroup.addButton(dealTab);
			buttonGroup.addButton(orderTab);
			buttonGroup.addButton(creditTab);
			buttonGroup.addButton(settleTab);
			
			// Checked before onResume() attaches typeCheckedListener, so this initial check does not
			// trigger a reload.
			buttonGroup.setChecked(currentType, true);
			// The tab listener stays detached until onResume, so tab checks made while building
			// the view do not reload.
			buttonGroup.setOnCheckedChangeListener(null);
			
			// With group flag 1 the settle tab is hidden.
			if (GTConfig.getInstance().getGroupFlag() == 1){
				settleTab.setVisibility(View.GONE);
			}
			
			// create all
			showDealList();
			showOrderList();
			showCreditList();
			showSettleList();
			
			// show real default list
			showList(currentType);
		}
		else
		{
			// The fragment manager adds the returned view to a new parent, so it is removed from
			// the old one first.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
			}
		}

		return rootView;
	}
	
	/**
	 * The first call builds the title bar settings and caches them. For a demo account it adds a
	 * right button whose label is 9.5 in size for "en_US" and 14 for any other language.
	 */
	@Override
	public MainTabTitleBar.TitleBarController getTitleBarController()
	{
		if (titleBarController == null)
		{
			titleBarController = new MainTabTitleBar.TitleBarController();
			
			titleBarController.setTitleVisible(true);
			titleBarController.setTitle(R.string.msg_main_history_title);
			if (GTConfig.getInstance().isDemoAccount()) {
				float textSize;
				String currLanguage = GTConfig.getInstance().getLanguage();

				if (currLanguage.equals("en_US")) {
					textSize = 9.5f;
				} else {
					textSize = 14.0f;
				}
				
				titleBarController.setRightButton(true, R.drawable.titlebar_fuzzylabel_background, null);
				titleBarController.setRightButtonText(R.string.rlmode, textSize);
			}
		}
		
		return titleBarController;
	}
	
	// maps the filter spinner position to the server's filter type
	private int toServerFilter(int index)
	{
		// Position 0 and any position the table lacks give -1. With config index 1 the table
		// covers positions 1 to 5, otherwise 1 to 8. Example: position 3 gives 4 under config
		// index 1 but 3 otherwise.
		int result = -1;

		boolean isNewArchitec = UserMgr.getInstance().getConfigIndex() == 1;
		
		if (isNewArchitec) {
			switch (index)
			{
			case 1:
				result = 9;
				break;
			case 2:
				result = 10;
				break;
			case 3:
				result = 4;
				break;
			case 4:
				result = 2;
				break;
			case 5:
				result = 5;
				break;
			case 0:
			default:
				result = -1;
				break;
			} // switch
		
			} else {

			switch (index)
			{ 
			case 1:
				result = 9;
				break;
			case 2:
				result = 10;
				break;
			case 3:
				result = 3;
				break;
			case 4:
				result = 1;
				break;
			case 5:
				result =4;
				break;
			case 6:
				result = 2;
				break;
			case 7:
				result=8;
				break;
			case 8:
				result=5;
				break;
			case 0:
			default:
				result = -1;
				break;
			} // switch 	
		}
		
		return result;
	}
		
	/**
	 * Applied in onResume() only when the type is 2: restores the filter position and re-anchors the
	 * credit range on the weekly settlement.
	 */
	public void setPendingSelection(int selection){
		pendingSelection = selection;
		needsReload = true;
		// Every request sent from here on carries the weekly-settle flag, until the refresh button
		// clears it after its own request.
		lastWeeklySettle = true;
	}
	
	/**
	 * Switches to a type by checking its tab, so the reload runs through typeCheckedListener.
	 */
	public void selectType(int type) 
	{
		typePending = true;
		pendingType = type;
		// When isResumed() is false, or the type is already current, the request stays pending and onResume()
		// applies it.
		if (isResumed()) {
			if (type == currentType) {
				// do nothing
			} else {
				typePending = false;
				buttonGroup.setChecked(pendingType, true);
			}
		}
	}
	
	void reloadType(int type)
	{
		// showList runs first because it sets currentType, which reloadTask reads to pick the
		// range to commit and the HistoryMgr list to clear.
		showList(type);
		removeSyncTask(reloadTask);
		reloadTask.schedule();
	}
	
	// 1 replaces the current list, 2 appends from its first id, 3 from its last id
	void requestMore(int mode)
	{
		long firstRefId = 0;
		long lastRefId = 0;
		long refId = 0;
		// Page size of a normal request; mode 2 sends -1 instead.
		int recordQuantity = 30;
		
		HistoryMgr mgr = HistoryMgr.instance();

		switch (mode) {
		// Clears HistoryMgr's list for the type and sends refId 0 with 30 records. Type 3 has no
		// list to clear here.
		case 1: // replace mode
			switch (currentType) 
			{
			case 0: // deal
				mgr.clearDealList();
				break;

			case 1: // order
				mgr.clearOrderList();
				break;

			case 2: // credit
				mgr.clearCreditList();
				break;

			default:
				break;
			}
			break;

		default: // append mode
			switch (currentType) 
			{
			case 0: // deal
			{
				// The reference ids are the first and last ids of the records already loaded; an
				// empty list gives 0 for both.
				int n = mgr.getNumOfDeals();
				if (n > 0) {
					firstRefId = mgr.getIndexDeal(0).getDealID();
					n -= 1;
					lastRefId = mgr.getIndexDeal(n).getDealID();
				} else {
					firstRefId = 0;
					lastRefId = 0;
				}
			}
			break;

			case 1: // order
			{
				int n = mgr.getNumOfOrders();
				if (n > 0) {
					firstRefId = mgr.getIndexOrder(0).getOrderId();
					n -= 1;
					lastRefId = mgr.getIndexOrder(n).getOrderId();
				} else {
					firstRefId = 0;
					lastRefId = 0;
				}
			}
			break;

			case 2: // credit
			{
				int n = mgr.getNumOfCredits();
				if (n > 0) {
					firstRefId = mgr.getCreditId(mgr.getCredit(0));
					n -= 1;
					lastRefId = mgr.getCreditId(mgr.getCredit(n));
				} else {
					firstRefId = 0;
					lastRefId = 0;
				}
			}
			break;

			default:
				break;
			}
			break;
		}			

		// Example: with 45 deals loaded, pulling down sends the first deal's id with num -1, and
		// pulling up sends the 45th deal's id with num 30. Type 3 always sends 0.
		if (mode == 2)
		{
			recordQuantity = -1;
			refId = firstRefId;
		}
		else if (mode == 3)
		{
			refId = lastRefId;
		}
		
		// Modes other than 2 and 3 keep refId 0 and 30 records.
		sendHistoryRequest(refId, recordQuantity);
	}

	/**
	 * Builds message 492, whose request is read as a HistoryRequestMsg. It fills in currentType's
	 * committed range, the filter mapped by toServerFilter, the type and the weekly-settle flag,
	 * then sends it with a progress prompt; the reply goes to serverReplyListener.
	 */
	private void sendHistoryRequest(long refId, int recordQuantity)
	{
		GTServerMessage message = GTServerMessage.create(492);
		GTServerMessage.HistoryRequestMsg historyMsg = (GTServerMessage.HistoryRequestMsg)message.request;
		
		historyMsg.dateTimeFrom = ((Date)fromDates.get(currentType)).getTime();
		historyMsg.dateTimeTo = ((Date)toDates.get(currentType)).getTime();
		// The filter position is sent for every type, though the filter row is visible only for
		// type 2.
		historyMsg.nFilterType = toServerFilter(filterSpinner.getSelectedItemPosition());
		historyMsg.nOrderType = currentType;
		historyMsg.bLastWeeklySettle=lastWeeklySettle;
		
		historyMsg.refId = refId;
		historyMsg.num = recordQuantity;

		GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
		config.setProgressMessage(getString(R.string.GU_ReqServer));
		// Reply codes 10004, 10003 and 10001 show as 10223; the waiting prompt cannot be dismissed.
		config.setCancelable(false);
		config.addErrorMapping(10004, 10223);
		config.addErrorMapping(10003, 10223);
		config.addErrorMapping(10001, 10223);

		GTManager.getInstance().sendRequest(getActivity(), serverReplyListener, message, config);
	}

	@Override
	public void onResume()
	{
		// Attached here, after onCreateView, so tab checks from now on reload their type.
		buttonGroup.setOnCheckedChangeListener(typeCheckedListener);
		// Each time the tab is shown its list is loaded again; a pending type below takes this run
		// over, and a pending credit filter refreshes through the filter instead.
		if (!needsReload)
			reloadTask.schedule();
		
		// A type asked for while not resumed is applied by checking its tab; pendingType is then
		// set to currentType.
		if (pendingType != currentType)
		{
			if (typePending)
			{
				buttonGroup.setChecked(pendingType, true);
			}
			
			pendingType = currentType;
		}
		
		typePending = false;
		
		// After the block above, pendingType equals currentType, so this branch runs only when the
		// credit type is current.
		if (needsReload && pendingType == 2) {
		
		needsReload = false;
		
		long now = GTManager.getInstance().getLastRecvServerTime();
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(now);
		
		//weekly settle filter
		DatePeriod dt= (DatePeriod)datePeriods.get(2);			
		// The credit range starts at the start of the day holding the last weekly settlement time.
		dt.adjust(0, UserMgr.getInstance().getNativeLastWeeklySettleTime(), true);
		
		// The end is the exact server time, not the end of the day as in a fresh DatePeriod.
		dt.toDate = calendar.getTime();
		
		fromDateText.setText(StringFormatter.formatDate(dt.fromDate));
		toDateText.setText(StringFormatter.formatDate(dt.toDate));
		
		// When the spinner reports this selection, FilterSelectedListener clicks refresh. That
		// commits this range and sends it while lastWeeklySettle is still true.
		filterSpinner.setSelection(pendingSelection);
		}
		super.onResume();
	}

	/**
	 * Handles the date picker for request code 1. It takes the new dates from the result extras
	 * and updates the labels. Only when either day differs from the old one does it clear all four
	 * adapters and schedule a reload of the current type; any other code or result changes
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
          		
		DatePeriod dp = (DatePeriod)datePeriods.get(currentType);
		
		if(requestCode == 1 && resultCode== Activity.RESULT_OK && dp != null) { 
			dateChanged = false;

			Date oldFrom = dp.fromDate;
			Date oldTo = dp.toDate;
			dp.fromDate = (Date) data.getSerializableExtra(getString(R.string.datePickerFrom));
			dp.toDate = (Date) data.getSerializableExtra(getString(R.string.m_result));
			
			fromDateText.setText(StringFormatter.formatDate(dp.fromDate));
			toDateText.setText(StringFormatter.formatDate(dp.toDate));
			
			// Days are compared, not instants: moving a date within the same UTC day changes the
			// labels but sends no request.
			if (!(isSameDay(oldFrom, dp.fromDate) && isSameDay(oldTo, dp.toDate))) 
			{
				if (orderAdapter != null)
				{
					orderAdapter.clearData();
				}

				if (dealAdapter != null)
				{
					dealAdapter.clearData();
				}

				if (creditAdapter != null)
				{
					creditAdapter.clearCredits();
				}

				if (settleAdapter != null)
				{
					settleAdapter.clearData();
				}
				
				removeSyncTask(reloadTask);
				reloadTask.schedule();
			}
		}
    }
    
    // compares the two dates by day
    private boolean isSameDay(Date d0, Date d1) 
    {
    	// Integer division counts whole UTC days since the epoch: 86,400,000 and 172,799,999 both
    	// give day 1, while 172,800,000 gives day 2.
    	return((int)(d0.getTime()/oneDayMillis)==(int)(d1.getTime()/oneDayMillis));
    }
    
    /**
     * Receives the CustomPeriodFragment result, reading the same Bundle keys dateClickListener
     * used. It then acts as onActivityResult does: it updates the edited range and labels, and
     * reloads only when a day changed. A code other than RESULT_OK changes nothing.
     */
    public void applyDateRange(int code, Bundle arg)
    {
    	DatePeriod dp = (DatePeriod)datePeriods.get(currentType);
    	if (code == Activity.RESULT_OK && dp!=null)
    	{
    		dateChanged = false;
    		Date oldFrom = dp.fromDate;
			Date oldTo = dp.toDate;
			dp.fromDate = (Date) arg.getSerializable(getString(R.string.historyIntentValueStartDate));
			dp.toDate = (Date) arg.getSerializable(getString(R.string.historyIntentValueEndDate));
			
			fromDateText.setText(StringFormatter.formatDate(dp.fromDate));
			toDateText.setText(StringFormatter.formatDate(dp.toDate));
			
    		if (!(isSameDay(oldFrom, dp.fromDate) && isSameDay(oldTo, dp.toDate))) 
			{
				if (orderAdapter != null)
				{
					orderAdapter.clearData();
				}

				if (dealAdapter != null)
				{
					dealAdapter.clearData();
				}

				if (creditAdapter != null)
				{
					creditAdapter.clearCredits();
				}

				if (settleAdapter != null)
				{
					settleAdapter.clearData();
				}
				
				removeSyncTask(reloadTask);
				reloadTask.schedule();
			}
    		return;
    	}
    	
    }
    
	/**
	 * After a reply: the lists show the loaded records, the pull animations stop and the pull
	 * gestures follow the current list again.
	 */
	final MainTradeFragment.SyncRunnable syncTask = new MainTradeFragment.SyncRunnable() {
		@Override
		public void run()
		{
			// All four adapters are notified because the reply may hold records of any type; all
			// four exist once onCreateView has run.
			dealAdapter.notifyDataSetChanged();
			orderAdapter.notifyDataSetChanged();
			creditAdapter.notifyDataSetChanged();
			settleAdapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			// showList runs again so the pull gestures follow the new record counts and
			// HistoryMgr's no-more flags.
			showList(currentType);
		}
	};

	// Commits the current type's edited range and reloads its list.
	final MainTradeFragment.SyncRunnable reloadTask = new MainTradeFragment.SyncRunnable() {
		@Override
		public void run()
		{
			// Every type from 0 to 3 has a DatePeriod from onCreate.
			DatePeriod dp = (DatePeriod)datePeriods.get(currentType);
			fromDates.put(currentType, dp.fromDate);
			toDates.put(currentType, dp.toDate);
			// Commits first, then replaces, so the request carries the range just copied.
			requestMore(1);
		}
	};

	/**
	 * A range of dates; the defaults run over the whole day of the time given, in the configured
	 * time zone.
	 */
	static class DatePeriod
	{
		Date fromDate;
		Date toDate;

		/**
		 * Example: at 10:30 in GTConfig's zone, fromDate is 00:00:00.000 and toDate 23:59:59.999
		 * of that day.
		 */
		DatePeriod(long now)
		{
			adjust(0, now, true);
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GTConfig.getInstance().getTimeZone()));
			c.setTime(fromDate);
			// Adding a day and then taking off one millisecond gives the last instant before the
			// next midnight.
			c.add(Calendar.DAY_OF_YEAR, 1);
			c.add(Calendar.MILLISECOND, -1);
			toDate = c.getTime();
		}

		/**
		 * Moves fromDate to time less the period (0 none, 1 a week, 2 a month), at the start of
		 * its day when wholeDays is set.
		 */
		void adjust(int period, long time, boolean wholeDays)
		{
			// The period is taken off in GTConfig's zone. A month back from day 31 lands on day 30
			// of a 30-day month, since Calendar.add clamps the day.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(GTConfig.getInstance().getTimeZone()));
			c.setTimeInMillis(time);
			if (period == 1)
				c.add(Calendar.DAY_OF_YEAR, -7);
			else if (period == 2)
				c.add(Calendar.MONTH, -1);
			// With wholeDays false, fromDate keeps the time of day.
			if (wholeDays)
			{
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
			}
			fromDate = c.getTime();
		}
	}

	// An entry of the type and period spinners, shown by its label.
	static class comboboxItem
	{
		/**
		 * Read by nothing in this class; only the label is shown.
		 */
		final int id;
		final String label;

		comboboxItem(int id, String label)
		{
			this.id = id;
			this.label = label;
		}

		@Override
		public String toString()
		{
			// ArrayAdapter shows each item's toString(), so the spinners show the label.
			return label;
		}
	}

	/**
	 * Commits the current type's edited range and sends a replace request. It does nothing when
	 * CommonUtils.isFastClick() is true. When the range ends before it starts, it shows a message
	 * dialog and sends nothing.
	 */
	private static class RefreshClickListener
		implements View.OnClickListener
	{
		final MainHistFragment fragment;

		RefreshClickListener(MainHistFragment histFragment)
		{
			fragment = histFragment;
		}

		@Override
		public void onClick(View view)
		{
			if (CommonUtils.isFastClick())
				return;
			DatePeriod datePeriod = (DatePeriod)fragment.datePeriods.get(fragment.currentType);
			// Example: if fromDate is the start of a day and toDate the end of the day before, the
			// dialog is shown.
			if (datePeriod != null)
				if (datePeriod.toDate.getTime() < datePeriod.fromDate.getTime())
				{
					String s = fragment.getString(R.string.start_end_time_wrong);
					ActionLongMsgDialog.create(GTLayoutMgr.resolveLayoutId(R.layout.dialog_long_msg), null, s).showDialog(fragment.getActivity(), fragment.getActivity().getSupportFragmentManager());
					return;
				} else
				{
					fragment.dateChanged = true;
					fragment.fromDates.put(fragment.currentType, datePeriod.fromDate);
					fragment.toDates.put(fragment.currentType, datePeriod.toDate);
					// The flag is cleared only after the request is built, so a weekly-settle
					// request from onResume still carries it; later requests do not.
					fragment.requestMore(1);
					fragment.lastWeeklySettle = false;
					return;
				}
		}
	}

	/**
	 * Reloads the type of whichever tab becomes checked.
	 */
	private static class TypeCheckedListener
		implements CompoundButton.OnCheckedChangeListener
	{
		final MainHistFragment fragment;

		TypeCheckedListener(MainHistFragment histFragment)
		{
			fragment = histFragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Unchecks are ignored, so only the tab being checked triggers a reload.
			if (isChecked)
			{
				// The button's index in the group is its type number; a negative index is ignored.
				int index = fragment.buttonGroup.indexOf(buttonView);
				if (index >= 0)
				{
					fragment.dateChanged = false;
					fragment.reloadType(index);
				}
			}
		}
	}

	/**
	 * Turns filter changes into a refresh, so they share the refresh button's fast-click check,
	 * range check and commit.
	 */
	private static class FilterSelectedListener implements AdapterView.OnItemSelectedListener
	{
		final MainHistFragment fragment;

		FilterSelectedListener(MainHistFragment histFragment)
		{
			fragment = histFragment;
		}

		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id)
		{
			// The dropped event also resets the flag, so every later selection clicks refresh.
			if (fragment.ignoreFilterSelect)
			{
				fragment.ignoreFilterSelect = false;
				return;
			} else
			{
				fragment.refreshButton.performClick();
				return;
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent)
		{
		}
	}
}
