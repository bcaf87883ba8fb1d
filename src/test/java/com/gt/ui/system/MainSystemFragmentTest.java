/*
 * Signs in, builds MainTabActivity on its system tab (tab 4) and taps the rows of
 * main_tab_menu_list. Through shown, it checks which ActionDialog each row brings up in the
 * activity's fragment manager. Rows are clicked by position with performItemClick, and the main
 * looper is drained before each check. The tests also follow unread counts in the row texts and
 * the tab badge, the settings screen's time zone change, and a disclaimer downloaded from a local
 * web server when no bundle is open.
 */
package com.gt.ui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.mode.cash.ui.CashAccountInfoDialog;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainMenuListAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.dialog.AcctManagementDialog;
import com.gt.ui.dialog.PopupAboutDialog;
import com.gt.ui.dialog.PopupSettingsPref;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.ui.mail.MailListDialog;
import com.gt.ui.news.NewsListDialog;
import com.gt.util.StringFormatter;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

/** The system tab of the main screen: each menu row opens its own dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainSystemFragmentTest {

	/**
	 * Returns the first fragment of the given type that is currently showing, or null, so a
	 * dismissed dialog still held by the manager is not matched.
	 */
	private static ActionDialog shown(MainTabActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && ((ActionDialog) f).isShowing())
				return (ActionDialog) f;
		return null;
	}

	/** Signs in, opens the main screen on its system tab and returns it. */
	private static MainTabActivity systemTab(String name, String pwd) {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(login, name, pwd, false, null));
		GTConfig.getInstance().loadAccountPrefs(login);
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 4 is the system tab; the looper is drained so its fragment view exists before the
		// menu is looked up.
		MainTabActivity.selectTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String rowText(ListView menu, int row) {
		// Builds a fresh row view from the adapter, so the text shows the adapter's current counts
		// rather than a stale visible row.
		return ((TextView) menu.getAdapter().getView(row, null, menu).findViewById(R.id.menuItem)).getText().toString();
	}

	@Test
	public void menuRowsOpenTheirDialogs() {
		final MainTabActivity activity = systemTab("80001003", "pass1003");
		ListView menu = (ListView) activity.findViewById(R.id.main_tab_menu_list);
		String[] titles = activity.getResources().getStringArray(R.array.main_menu_title_list);

		// Bulletin row: the news list.
		assertEquals(titles[0], menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity, NewsListDialog.class) != null);

		// Password row: its task opens the password page.
		assertEquals(titles[1], menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The password row opens AcctManagementDialog; item 0 of its task list opens the password
		// page in a PopupWebDialog.
		ActionDialog tasks = shown(activity, AcctManagementDialog.class);
		((ListView) tasks.getHostDialog().findViewById(R.id.common_dialog_listview)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity, PopupWebDialog.class) != null);

		// About row.
		assertEquals(titles[2], menu.getAdapter().getItem(2));
		menu.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity, PopupAboutDialog.class) != null);

		// Account info row: the account's values, its login first.
		assertEquals(activity.getString(R.string.main_menu_item_acc_info), menu.getAdapter().getItem(8));
		// The title at row 8 comes from a separate string, not from main_menu_title_list.
		menu.performItemClick(null, 8, 8);
		shadowOf(Looper.getMainLooper()).idle();
		ActionDialog info = shown(activity, CashAccountInfoDialog.class);
		assertEquals("80001003", ((ListView) info.getHostDialog().findViewById(R.id.list_content)).getAdapter().getItem(0));
		// Its bottom button closes it on the history tab.
		info.getHostDialog().findViewById(R.id.bottom_left_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, activity.getTabHost().getCurrentTab());
		assertTrue(!info.isShowing());
		// Goes back to the system tab so the rest of the menu can be clicked.
		MainTabActivity.selectTab(4);
		shadowOf(Looper.getMainLooper()).idle();

		// Settings row, the last: the business-mode choice lists the modes.
		int last = menu.getAdapter().getCount() - 1;
		// The last row's dialog is found by exact class, since shown and instanceof would also
		// match ActionDialog subclasses; it must offer one entry per sw_busmode item.
		menu.performItemClick(null, last, last);
		shadowOf(Looper.getMainLooper()).idle();
		ActionDialog modes = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f.getClass() == ActionDialog.class)
				modes = (ActionDialog) f;
		assertEquals(activity.getResources().getStringArray(R.array.sw_busmode).length, modes.getAdapter().getCount());

		// Settings screen row: choosing the other time zone moves the times shown.
		assertEquals(activity.getString(R.string.main_menu_item_settings), menu.getAdapter().getItem(9));
		// Row 9 starts the PopupSettingsPref activity instead of a dialog; the test builds that
		// activity from the started intent.
		menu.performItemClick(null, 9, 9);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopupSettingsPref.class.getName(), settings.getComponent().getClassName());
		PopupSettingsPref screen = Robolectric.buildActivity(PopupSettingsPref.class, settings).setup().get();
		ListPreference zone = (ListPreference) screen.findPreference("main_pref_timezone");
		// The epoch formatted in the current zone, to compare after the change.
		String before = StringFormatter.formatDateTime(new Date(0));
		// Calls the change listener with the other entry value, at 1 minus the current index: with
		// the current value at index 0 it picks index 1, and the reverse.
		zone.getOnPreferenceChangeListener().onPreferenceChange(zone, zone.getEntryValues()[1 - zone.findIndexOfValue(zone.getValue())]);
		assertNotEquals(before, StringFormatter.formatDateTime(new Date(0)));
		// The settings screen finishes once the zone is changed.
		assertTrue(screen.isFinishing());
		// Passes the preference's stored value back through the listener, so the zone applied last
		// is the one the preference holds.
		zone.getOnPreferenceChangeListener().onPreferenceChange(zone, zone.getValue());
	}

	@Test
	public void mailAndNotesRowsCountUnreadUntilRead() {
		final MainTabActivity activity = systemTab("80001001", "pass1001");
		ListView menu = (ListView) activity.findViewById(R.id.main_tab_menu_list);
		String[] titles = activity.getResources().getStringArray(R.array.main_menu_title_list);
		// Icon of the fifth tab, the system tab, which shows the badge drawable while something is
		// unread.
		ImageView badge = (ImageView) ((ViewGroup) activity.findViewById(R.id.portrait_tab_container)).getChildAt(4)
				.findViewById(R.id.icon);
		assertEquals(R.drawable.tab_bar_system_w, shadowOf(badge.getDrawable()).getCreatedFromResId());

		// Mail row: the account's mails; reading the unread one drops the row's count.
		assertEquals(titles[3] + " (1)", rowText(menu, 3));
		// The row title carries the unread count in parentheses while mail is unread; the dialog
		// opens asynchronously, so it is awaited.
		menu.performItemClick(null, 3, 3);
		assertTrue(Requests.await(() -> shown(activity, MailListDialog.class) != null));
		ActionDialog mails = shown(activity, MailListDialog.class);
		((ListView) mails.getHostDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		// OK closes the list; the row text then loses its count.
		mails.getHostDialog().findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(titles[3], rowText(menu, 3));

		// Notes row: the bulletins, whose unread ones it counts.
		assertEquals(titles[6] + " (" + BulletinMgr.instance().getNumOfUnreadBulletins() + ")", rowText(menu, 6));
		// The notes row's count comes from BulletinMgr's unread bulletins.
		menu.performItemClick(null, 6, 6);
		assertTrue(Requests.await(() -> shown(activity, BulletinListDialog.class) != null));
		ActionDialog bulletins = shown(activity, BulletinListDialog.class);
		ListView list = (ListView) bulletins.getHostDialog().findViewById(R.id.dialog_list);
		// Every bulletin is opened so none remain unread before the list is closed.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			list.performItemClick(null, i, i);
		bulletins.getHostDialog().findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(titles[6], rowText(menu, 6));
		// With no mail and no bulletin unread, the tab icon goes back to the plain drawable.
		assertEquals(R.drawable.tab_bar_system, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void disclaimerWithNoBundleShowsTheDownloadedOneOfTheAgentCode() throws Exception {
		// Local web server the disclaimer is downloaded from; stopped in finally so the port is
		// free for later tests.
		HttpServer web = CompanyServer.startWeb(new File("stubs/server/web"), 443);
		try {
			Activity login = Robolectric.buildActivity(Activity.class).setup().get();
			GTConfig.getInstance().initPrefs(login);
			assertEquals(0, Requests.login(login, "80001003", "pass1003", false, null));
			GTConfig.getInstance().loadAccountPrefs(login);
			// Closing the company bundle leaves the disclaimer to be downloaded for the account's
			// agent code.
			CompanyInfoMgr.getInstance().closeBundle();
			final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			MainTabActivity.selectTab(4);
			shadowOf(Looper.getMainLooper()).idle();
			ListView menu = (ListView) activity.findViewById(R.id.main_tab_menu_list);
			int row = 0;
			// The disclaimer row is found by its icon, not by a fixed position.
			while (((MainMenuListAdapter) menu.getAdapter()).getItemIconId(row) != R.drawable.menu_ic_disclaimer)
				row++;
			menu.performItemClick(null, row, row);
			assertTrue(Requests.await(() -> shown(activity, PopupWebDialog.class) != null));
			ActionDialog page = shown(activity, PopupWebDialog.class);
			WebView view = (WebView) page.getHostDialog().findViewById(R.id.webview);
			// The zh_CN text of DB01, the agent code of 80001003, from stubs/server/web/Company-Setting.xml.
			assertTrue(new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT)).contains("演示一号的交易存在风险"));

			// The page can't be cancelled: the back key leaves it up.
			page.getHostDialog().onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(page.isShowing());
		} finally {
			web.stop(0);
		}
	}
}
