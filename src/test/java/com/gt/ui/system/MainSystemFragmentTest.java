package com.gt.ui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainMenuListAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.dialog.PopupAboutDialog;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The system tab of the main screen: each menu row opens its own dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainSystemFragmentTest {

	private static ActionDialog shown(MainTabActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().c())
			if (type.isInstance(f) && ((ActionDialog) f).isShowing())
				return (ActionDialog) f;
		return null;
	}

	@Test
	public void menuRowsOpenTheirDialogs() {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(login, "80001003", "pass1003", false, null));
		GTConfig.getInstance().loadAccountPrefs(login);
		final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.selectTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) activity.findViewById(R.id.main_tab_menu_list);
		String[] titles = activity.getResources().getStringArray(R.array.main_menu_title_list);

		// Bulletin row: the list is built off the UI thread, then shown.
		assertEquals(titles[0], menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		assertTrue(Requests.await(() -> shown(activity, BulletinListDialog.class) != null));

		// About row.
		assertEquals(titles[2], menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity, PopupAboutDialog.class) != null);

		// Settings row, the last: the business-mode choice lists the modes.
		int last = menu.getAdapter().getCount() - 1;
		menu.performItemClick(null, last, last);
		shadowOf(Looper.getMainLooper()).idle();
		ActionDialog modes = null;
		for (Fragment f : activity.getSupportFragmentManager().c())
			if (f.getClass() == ActionDialog.class)
				modes = (ActionDialog) f;
		assertEquals(activity.getResources().getStringArray(R.array.sw_busmode).length, modes.getAdapter().getCount());
	}

	@Test
	public void disclaimerWithNoBundleShowsTheDownloadedOneOfTheAgentCode() throws Exception {
		HttpServer web = CompanyServer.startWeb(new File("stubs/server/web"), 443);
		try {
			Activity login = Robolectric.buildActivity(Activity.class).setup().get();
			GTConfig.getInstance().initPrefs(login);
			assertEquals(0, Requests.login(login, "80001003", "pass1003", false, null));
			GTConfig.getInstance().loadAccountPrefs(login);
			CompanyInfoMgr.getInstance().closeBundle();
			final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			MainTabActivity.selectTab(4);
			shadowOf(Looper.getMainLooper()).idle();
			ListView menu = (ListView) activity.findViewById(R.id.main_tab_menu_list);
			int row = 0;
			while (((MainMenuListAdapter) menu.getAdapter()).getItemIconId(row) != R.drawable.menu_ic_disclaimer)
				row++;
			menu.performItemClick(null, row, row);
			assertTrue(Requests.await(() -> shown(activity, PopupWebDialog.class) != null));
			ActionDialog page = shown(activity, PopupWebDialog.class);
			WebView view = (WebView) page.getHostDialog().findViewById(R.id.webview);
			// The zh_CN text of DB01, the agent code of 80001003, from stubs/server/web/Company-Setting.xml.
			assertTrue(shadowOf(view).getLastLoadData().data.contains("演示一号的交易存在风险"));

			// The page can't be cancelled: the back key leaves it up.
			page.getHostDialog().onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(page.isShowing());
		} finally {
			web.stop(0);
		}
	}
}
