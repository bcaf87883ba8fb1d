/*
 * Drives the side-menu tab: it shows the signed-in user's login name and available credit above a
 * list of menu rows, and turns row taps into tab switches, dialogs or a settings screen.
 * onCreateView builds the view once and sets the activity field, which every later handler uses
 * and casts to MainTabActivity. Row taps close the drawer, then run either the row's own listener
 * or runMenuAction, which dispatches on the row's icon id. User-info and position callbacks repost
 * the header refresh to the UI thread. The account-info dialog's clicks are routed to the history
 * tab with a preselected page.
 */
package com.gt.ui.system;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.mode.cash.ui.CashAccountInfoDialog;
import com.gt.mode.cash.ui.UserProfileAdapter;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainMenuListAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.dialog.AcctManagementDialog;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.ui.dialog.PopupAboutDialog;
import com.gt.ui.dialog.PopupLogoutDialog;
import com.gt.ui.dialog.PopupSettingsPref;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.mail.MailListDialog;
import com.gt.ui.news.NewsListDialog;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;
import com.gt.util.DownloadManager;
import com.gt.util.StringFormatter;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.gt.util.disclaimerExtractor.DisclaimerXmlHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MainSystemFragment extends PushMsgTabFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Written only by userInfoUpdater on the UI thread; null until onCreateView has inflated the
	 * layout.
	 */
	TextView loginNameView;

	TextView availCreditView;

	MainMenuListAdapter menuAdapter;

	private ListView menuList;

	private ImageButton actionButton;

	/**
	 * Captured in onCreateView, not onAttach, so handlers that run before the first onCreateView
	 * see null here.
	 */
	FragmentActivity activity;

	private View rootView;
	
	/**
	 * Header click in the account-info dialog: jumps to tab 3, and if that tab is a
	 * MainHistFragment, switches it to type 2 with page 0 pending.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			MainTabActivity.selectTab(3);
			final MainTabActivity mainActivity = (MainTabActivity) activity;
			PushMsgTabFragment histFragment = mainActivity.getFragment(3);
			if(histFragment != null && histFragment instanceof MainHistFragment)
			{
				MainHistFragment historyFragment = (MainHistFragment) histFragment;
				historyFragment.selectType(2);
				historyFragment.setPendingSelection(0);
			}
		}
	};
	
	/**
	 * Only when the config index is 1 are profile types mapped to history pages: 9 gives 3, 10
	 * gives 4, 11 gives 6. Any other type, or config index 0, gives -1, which the caller treats as
	 * "do nothing". Example: config 1, row whose type is 10 gives 4.
	 */
	private int getTabIndex(int itemId)
	{
		int configIndex = UserMgr.getInstance().getConfigIndex();
		boolean isMultiAcct = configIndex == 1;
		if(isMultiAcct)
		{
			UserProfileAdapter adapter = new UserProfileAdapter(activity);
			int profileType = adapter.getType(itemId);
			// map the profile type to the history page to open
			switch (profileType) {
			case 9:
				return 3;
			case 10:
				return 4;
			case 11:
				return 6;
			}
		}
		return -1;
	}
	
	/**
	 * Row taps in the account-info dialog; the list position is used as the item id for
	 * getTabIndex, so rows must be in profile-adapter order.
	 */
	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// A negative index means the row has no history page, so the tab is left unchanged.
			int tabIndex = getTabIndex(position);
			if(tabIndex >= 0)
			{
				MainTabActivity.selectTab(3);
				final MainTabActivity mainActivity = (MainTabActivity) activity;
				PushMsgTabFragment histFragment = mainActivity.getFragment(3);
				if(histFragment != null && histFragment instanceof MainHistFragment)
				{
					MainHistFragment historyFragment = (MainHistFragment) histFragment;
					historyFragment.selectType(2);
					historyFragment.setPendingSelection(tabIndex);
				}
			}
		}
	};

	/**
	 * Reads UserMgr on each run, so a repost always shows current values; it touches views, so it
	 * must run on the UI thread, which setupViews guarantees.
	 */
	protected final Runnable userInfoUpdater = new Runnable() {
		@Override
		public void run()
		{
			UserMgr userMgr = UserMgr.getInstance();
			final String loginName = userMgr.getNativeLoginname();
			final String availCreditString = StringFormatter.formatNumber(userMgr.getNativeAvailCredit());

			if(loginNameView != null)
			{
				loginNameView.setText(loginName);
			}

			if(availCreditView != null)
			{
				availCreditView.setText(availCreditString);
			}
			availCreditView.invalidate();
		}
	};

	/**
	 * The header refresh is posted before the adapter refresh, and runOnUiThread keeps that order
	 * when called off the UI thread.
	 */
	@Override
	public void onUserInfoUpdate()
	{
		setupViews();
		activity.runOnUiThread(adapterRefresher);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is cached across tab switches so state survives; on reuse it is
		// detached from its old parent first, because Android throws if a view that still has a
		// parent is added to a new container.
		if(rootView == null)
		{
			int layoutId = GTLayoutMgr.resolveLayoutId(R.layout.main_tab_menu);
			rootView = inflater.inflate(layoutId, container, false);
			activity = getActivity();
			
			loginNameView = (TextView) rootView.findViewById(R.id.main_tab_menu_account);
			availCreditView = (TextView) rootView.findViewById(R.id.main_tab_menu_balance);
			actionButton = (ImageButton) rootView.findViewById(R.id.main_tab_menu_btn_onoff);
			// The power button runs the logout action.
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					runMenuAction(R.drawable.drawer_ic_logout);
				}
			});
			
			menuList = (ListView) rootView.findViewById(R.id.main_tab_menu_list);
			// The resolved layout may lack the list, in which case no adapter or click listener is
			// set up.
			if(menuList != null)
			{
				menuAdapter = new MainMenuListAdapter(activity);
				menuList.setAdapter(menuAdapter);
				menuList.setOnItemClickListener(this);
				menuList.setDivider(null);
			}
			
			setupViews();
		}
		else
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
		}
		return rootView;
	};

	private final Runnable adapterRefresher = new Runnable() {

		@Override
		public void run()
		{
			menuAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Every header refresh in this class goes through here, so callbacks from any thread are safe
	 * as long as activity is set.
	 */
	private void setupViews()
	{
		activity.runOnUiThread(userInfoUpdater);
	}

	/**
	 * Both dialog listeners are attached before showing, so taps inside the dialog reach the
	 * history-tab routing above.
	 */
	private void showCashAccountDialog()
	{
		UserMgr.getInstance().getConfigIndex();
		CashAccountInfoDialog dialog = CashAccountInfoDialog.newInstance(activity, null);
		dialog.setClickListener(onClickListener);
		dialog.setItemClickListener(onItemClickListener);
		dialog.showDialog(activity, activity.getSupportFragmentManager());
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The drawer is closed synchronously before the action runs, so tab switches and dialogs
		// appear over the closed drawer.
		Runnable closePanelAction = new Runnable() {

			@Override
			public void run()
			{
				MainTabActivity activity = (MainTabActivity) MainSystemFragment.this.activity;
				activity.closeDrawerPanel();
			}
		};
		
		closePanelAction.run();
		
		// customized action
		AdapterView.OnItemClickListener customizedAction = menuAdapter.getItemClickListener(position);
		if(customizedAction != null)
		{
			customizedAction.onItemClick(parent, view, position, id);
		}
		else
		{
			runMenuAction(menuAdapter.getItemIconId(position));
		}
	}

	/**
	 * Runs the menu action for a row's icon id.
	 */
	public void runMenuAction(int iconId)
	{
		{
			// Icon ids are the action keys. Tab indexes are 0 quote, 1 chart, 2 trade and 3
			// history. Ids with no case fall to default and do nothing.
			switch(iconId)
			{
				case R.drawable.menu_ic_pwd_replace:
					AcctManagementDialog acctMgmtDialog = AcctManagementDialog.createDialog(activity, this);
					acctMgmtDialog.showDialog(activity, activity.getSupportFragmentManager());
					break;
					
				case R.drawable.drawer_ic_logout:
					PopupLogoutDialog logoutDialog = PopupLogoutDialog.newInstance(activity);
					logoutDialog.showDialog(activity, activity.getSupportFragmentManager());
					break;
					
				case R.drawable.drawer_ic_quote:
					MainTabActivity.selectTab(0);
					break;
					
				case R.drawable.drawer_ic_chart:
					MainTabActivity.selectTab(1);
					break;
					
				case R.drawable.drawer_ic_trade:
					MainTabActivity.selectTab(2);
					break;
	
				case R.drawable.drawer_ic_acc_info:
					// On API level 10 or lower the account-info row does nothing.
					if(Build.VERSION.SDK_INT > 10)
						showCashAccountDialog();
					break;
					
				case R.drawable.drawer_ic_history:
					MainTabActivity.selectTab(3);
					break;
					
				case R.drawable.menu_ic_about:
				case R.drawable.menu_ic_copyright:
					PopupAboutDialog aboutDialog = PopupAboutDialog.newInstance(activity);
					aboutDialog.showDialog(activity, activity.getSupportFragmentManager());
					break;
					
				// The disclaimer is looked up in three stages: bundled company HTML for the
				// current language first; otherwise the file at the company setting URL is
				// downloaded and parsed by agent code and language; if there is no URL or the
				// download fails, showDisclaimer is used.
				case R.drawable.menu_ic_disclaimer:
					final String language = GTConfig.getInstance().getLanguage();
					String companyDisclaimer = CompanyInfoMgr.getInstance().getHtml("RID_DISCLAIMER", language);
					if(companyDisclaimer != null)
					{
						PopupWebDialog dialog = PopupWebDialog.createFromContent(activity.getString(R.string.main_menu_item_claim));
						dialog.setHtml(companyDisclaimer);
						dialog.showDialog(activity, activity.getSupportFragmentManager());
					}
					else
					{
						String disclaimerUrl = GTConfig.getCompanySettingUrl();
						if(disclaimerUrl != null)
						{
							// Non-cancelable, so the user cannot act again until the completion
							// callback dismisses it.
							final LoadingDialog dialog = new LoadingDialog(getActivity());
							dialog.setCancelable(false);
							dialog.show();
							
							String downloadPath = GTConfig.getStorageDir() + "/disclaimer.html";
							DownloadManager mgr = new DownloadManager();
							mgr.setSavePath(downloadPath);
							mgr.download(disclaimerUrl, new DownloadManager.OnDownloadCompleteListener() {
								
								@Override
								public void onDownloadComplete(final boolean success, final File file)
								{
									// The completion callback may arrive off the UI thread, so the
									// dismiss and the page are posted to it.
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run()
										{
											dialog.dismiss();
											showDownloaded(success, file);
										}
									});
								}

								// Runs on the UI thread via the post above, so building and
								// showing the dialog here is allowed.
								private void showDownloaded(boolean success, File file)
								{
									if(success && file != null)
									{
										DisclaimerXmlHandler handler = new DisclaimerXmlHandler();
										// A read or parse error is only printed; the handler is
										// still queried afterwards, so the dialog shows whatever
										// getDisclaimer returns for partial or no input.
										try (FileInputStream in = new FileInputStream(file))
										{
											handler.parse(in);
										}
										catch (IOException e)
										{
											e.printStackTrace();
										}
										
										String agCode = UserMgr.getInstance().getNativeAgCode();
										String html = handler.getDisclaimer(agCode, language);
										
										PopupWebDialog dialog = PopupWebDialog.createFromContent(activity.getString(R.string.main_menu_item_claim));
										dialog.setHtml(html);
										dialog.showDialog(activity, activity.getSupportFragmentManager());
									}
									else
									{
										showDisclaimer(language);
									}
								}
							});
						}
						else
						{
							showDisclaimer(language);
						}
					}
					break;
					
				case R.drawable.menu_ic_notes:
					// The dialog is built in doInBackground and shown in onComplete, so
					// construction stays off the UI thread while showing happens after the task
					// ends.
					AsyncActionTask task = new AsyncActionTask(activity, true, false);

					AsyncAction action = new AsyncAction() {

						private BulletinListDialog bulletinDialog;

						@Override
						public void onComplete(int result)
						{
							// When the dialog closes, the menu rows and the tab's unread badge are
							// refreshed so read bulletins stop counting as unread.
							ActionDialog.DialogPreDismissListener listener = new ActionDialog.DialogPreDismissListener() {

								@Override
								public void onPreDismiss(ActionDialog dialog)
								{
									menuAdapter.notifyDataSetChanged();
									final MainTabActivity activity = (MainTabActivity) MainSystemFragment.this.activity;
									activity.refreshUnreadBadge();
								}
							};

							bulletinDialog.setPreDismissListener(listener);
							bulletinDialog.showDialog(activity, activity.getSupportFragmentManager());
						}

						@Override
						public int doInBackground()
						{
							bulletinDialog = BulletinListDialog.newInstance(activity);
							return 0;
						}
					};

					task.execute(action);
					break;

				case R.drawable.menu_ic_mail:
					// Same build-in-background, show-on-complete pattern as the bulletin row;
					// closing the mail list refreshes the rows and unread badge.
					AsyncActionTask taskMail = new AsyncActionTask(activity, true, false);
					AsyncAction actionMail = new AsyncAction() {

						private MailListDialog mailDialog;

						@Override
						public void onComplete(int result)
						{
							ActionDialog.DialogPreDismissListener listener = new ActionDialog.DialogPreDismissListener() {

								@Override
								public void onPreDismiss(ActionDialog dialog)
								{
									menuAdapter.notifyDataSetChanged();
									final MainTabActivity activity = (MainTabActivity) MainSystemFragment.this.activity;
									activity.refreshUnreadBadge();
								}
							};
							mailDialog.setPreDismissListener(listener);
							mailDialog.showDialog(activity, activity.getSupportFragmentManager());
						}

						@Override
						public int doInBackground()
						{
							mailDialog = MailListDialog.newInstance(activity);
							return 0;
						}
					};
					taskMail.execute(actionMail);
					break;
				
				case R.drawable.menu_ic_bulletin:
					final NewsListDialog newsListDialog = NewsListDialog.newInstance(activity);
					newsListDialog.showDialog(activity, activity.getSupportFragmentManager());
					break;
				
				case R.drawable.drawer_ic_settings:
					Intent intent = new Intent(activity, PopupSettingsPref.class);
					// Request code 20 is delivered to the host activity's onActivityResult, not to
					// this fragment.
					activity.startActivityForResult(intent, 20);
					break;
				
				case R.drawable.menu_ic_settings:
					final ActionDialog configDlg = ActionDialog.newInstance(R.drawable.menu_ic_settings, null, 
							activity.getResources().getStringArray(R.array.sw_busmode), null);
					// Choice 0 sets config index 0; any other choice sets 1, which is the value
					// that enables the profile-to-history mapping in getTabIndex. The connection
					// dialog is then shown only when the host is a MainTabActivity.
					final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							if(position == 0)
								UserMgr.getInstance().setConfigIndex(0);
							else
								UserMgr.getInstance().setConfigIndex(1);
							configDlg.closeDialog();
							if (activity instanceof MainTabActivity) {
								MainTabActivity tabActivity = (MainTabActivity)activity;
								ConnectionFailureDialog.show(tabActivity, tabActivity.getSupportFragmentManager(), 3);
							}
						}
					};
					configDlg.setItemClickListener(onItemClickListener);
					configDlg.showDialog(activity, activity.getSupportFragmentManager());
					break;
				
				case R.drawable.menu_ic_contact:
					PopupWebDialog mailDialog = PopupWebDialog.createWithTitle(null, activity.getString(R.string.schedule_site_url));
					mailDialog.showDialog(activity, activity.getSupportFragmentManager());
					break;
				
				default:
					break;
			}
		}
	}

	/**
	 * Last fallback for the disclaimer row: reached when no bundled HTML exists and either there
	 * is no URL or the download did not yield a file.
	 */
	private void showDisclaimer(String language)
	{
		PopupWebDialog dialog = PopupWebDialog.createFromContent(activity.getString(R.string.main_menu_item_claim));
		dialog.setHtml("");
		dialog.showDialog(activity, activity.getSupportFragmentManager());
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPriceUpdate(String updatedPriceCodeList)
	{
		// do nothing
	}

	@Override
	public synchronized void onProductUpdate(String productCode)
	{
		// do nothing.
	}

	/**
	 * Positions can change the available credit, so the header is refreshed.
	 */
	@Override
	public void onPositionUpdate()
	{
		setupViews();
	}
	
	private MainTabTitleBar.TitleBarController titleBarController;
	
	/**
	 * Built lazily once and reused. A demo account adds a right button labelled demo, with a 9.5
	 * font size for en_US and 14 for any other language.
	 */
	@Override
	public MainTabTitleBar.TitleBarController getTitleBarController()
	{
		if(titleBarController == null)
		{
			titleBarController = new MainTabTitleBar.TitleBarController();
			titleBarController.setTitleVisible(true);
			titleBarController.setTitle(R.string.main_menu_item_system);
			
			GTConfig config = GTConfig.getInstance();
			if(config.isDemoAccount())
			{
				String language = config.getLanguage();
				float fontSize = language.equals("en_US") ? 9.5f : 14f;
				titleBarController.setRightButton(true, R.drawable.demo_icon_small_tabtitle, null);
				titleBarController.setRightButtonText(R.string.demo, fontSize);
			}
		}
		return titleBarController;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this fragment in the main activity's extras bundle under "main_system", so the
		// fragment manager can later resolve it from that bundle with getFragment.
		getFragmentManager().putFragment(MainTabActivity.getInstance().getExtras(), "main_system", this);
	};
}
