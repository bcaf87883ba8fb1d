/*
 * Runs the app's dialogs inside a bare FragmentActivity under Robolectric. Each test shows a
 * dialog through showDialog with the activity's fragment manager and drains the main looper with
 * idle so the fragment transaction and clicks take effect. It then presses buttons or rows on
 * getHostDialog and checks what the activity started or whether it finished. Two tests use a local
 * web server started from stubs/server/web and stop it in a finally block.
 */
package com.gt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.Requests;
import com.gt.mode.cash.ui.CashTradeResultDialog;
import com.gt.ui.CrashReportActivity;
import com.gt.ui.account.LoginActivity;
import com.gt.util.TreeNode;
import com.gt.util.bundleExtractor.BundleMenu;
import com.gt.util.bundleExtractor.BundleMenuDialog;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The exit prompt of the main screen, the company menu (a DynamicListDialog), the app
 * upgrade and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Rebuilt for every test in setUp, so started-activity queues and fragment managers don't
	 * carry over between tests.
	 */
	private FragmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * Runs everything posted to the main looper; most steps below are posted, so each show and
	 * click is followed by it.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitOkEndsTheAppThroughTheLauncher() {
		PopupExitDialog dialog = PopupExitDialog.create(activity);
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		idle();
		assertEquals(activity.getString(R.string.exit_dialog_content),
				((TextView) dialog.getHostDialog().findViewById(R.id.dialog_message)).getText().toString());

		// OK starts the login screen with ExitApp set and finishes this activity, so the app ends
		// through that screen.
		dialog.getHostDialog().findViewById(R.id.btn_positive).performClick();
		idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.gt.ui.account.LoginActivity", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("ExitApp", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitCancelKeepsTheScreen() {
		PopupExitDialog dialog = PopupExitDialog.create(activity);
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		idle();
		// Cancel only dismisses: nothing is started and the activity keeps running.
		dialog.getHostDialog().findViewById(R.id.btn_negative).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Builds a menu entry; the test shows that entries with isSubMenu set open another level, and
	 * the others open their url.
	 */
	private static BundleMenu menu(String title, String url, boolean sub) {
		BundleMenu m = new BundleMenu();
		m.title = title;
		m.url = url;
		m.isSubMenu = sub;
		return m;
	}

	/** The rows of a company menu dialog, laid out. */
	private static ListView rows(BundleMenuDialog dialog) {
		ListView list = (ListView) dialog.getHostDialog().findViewById(R.id.dialog_dl_list);
		// A zero spec is UNSPECIFIED, and laying out to 400 by 600 creates the row views that
		// getChildAt reads.
		list.measure(0, 0);
		list.layout(0, 0, 400, 600);
		return list;
	}

	@Test
	public void companyMenuListsItsEntriesAndOpensALeafOfASubMenu() {
		// The root has a leaf at row 0 and a sub-menu at row 1; the chained addChild puts the
		// single Contact leaf under Support.
		TreeNode root = new TreeNode(menu("Company", null, true));
		root.addChild(menu("Website", "http://broker.example/", false));
		root.addChild(menu("Support", null, true)).addChild(menu("Contact", "http://broker.example/contact", false));
		BundleMenuDialog dialog = BundleMenuDialog.createDialog(activity, activity.getSupportFragmentManager(), root);
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		idle();
		ListView list = rows(dialog);
		assertEquals("Support", ((TextView) list.getChildAt(1).findViewById(R.id.textView1)).getText().toString());

		// The sub-menu opens nested, in its own dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		// The nested dialog is the BundleMenuDialog in the fragment manager that is not the first
		// one.
		BundleMenuDialog nested = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f != dialog && f instanceof BundleMenuDialog)
				nested = (BundleMenuDialog) f;
		list = rows(nested);
		assertEquals("Contact", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());

		// Tapping the leaf starts an ACTION_VIEW intent on its url.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://broker.example/contact", view.getDataString());
		// Leaving the menu closes the dialog only, not the screen under it.
		assertFalse(dialog.isShowing() || nested.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void upgradeDownloadsThePackageAndCommitsAnInstallerSession() throws Exception {
		// Local web server for the package download; stopped in finally so port 443 is free for
		// later tests even when an assertion fails.
		HttpServer web = CompanyServer.startWeb(new File("stubs/server/web"), 443);
		try {
			// A one-element array lets the callback, which can only capture effectively final
			// locals, record the outcome.
			final boolean[] installed = {false};
			activity.getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
				public void onCreated(int id) {}
				public void onBadgingChanged(int id) {}
				public void onActiveChanged(int id, boolean active) {}
				public void onProgressChanged(int id, float progress) {}
				public void onFinished(int id, boolean success) {
					installed[0] = success;
				}
			});
			PopupAppUpgradeDialog dialog = PopupAppUpgradeDialog.create(activity);
			dialog.showDialog(activity, activity.getSupportFragmentManager());
			idle();
			// The prompt can't be cancelled: the back key leaves it up.
			dialog.getHostDialog().onBackPressed();
			idle();
			assertTrue(dialog.isShowing());

			// OK starts the download; the install ends asynchronously, so the test asserts that
			// Requests.await sees onFinished report success.
			dialog.getHostDialog().findViewById(R.id.btn_positive).performClick();
			assertTrue(Requests.await(() -> installed[0]));
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void crashOpensTheReportWhoseSendCarriesTheTrace() {
		// The login screen installs the crash handler, also when it only ends the app.
		Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("ExitApp", true)).create();
		// Calls the installed default handler directly, as an uncaught exception on this thread
		// would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("crash under test"));
		// The handler starts the crash report through the application context.
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CrashReportActivity.class.getName(), report.getComponent().getClassName());

		CrashReportActivity crash = Robolectric.buildActivity(CrashReportActivity.class, report).setup().get();
		idle();
		// The report's prompt is the latest dialog shown; its OK button sends the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		idle();
		// The started intent wraps the send intent in EXTRA_INTENT, so the trace is read from that
		// inner intent; the report screen finishes after sending.
		Intent send = shadowOf(crash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: crash under test"));
		assertTrue(crash.isFinishing());
	}

	@Test
	public void aPageWithHashAndPercentLoadsWhole() {
		// The markup holds '#' and '%', characters that carry special meaning in a URL.
		String html = "<p style=\"color:#ff0000;width:50%\">red</p><p>after</p>";
		PopupWebDialog dialog = PopupWebDialog.createFromContent("page").setHtml(html);
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		idle();
		WebView view = (WebView) dialog.getHostDialog().findViewById(R.id.webview);
		// Base64 encoding carries the markup unchanged; decoding the data must give back the whole
		// string, not a piece of it.
		assertEquals("base64", shadowOf(view).getLastLoadData().encoding);
		assertEquals(html, new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT)));
	}

	@Test
	public void aFailedTradeResultWithNoOrderShowsItsMessage() {
		// A failed result built with a message and shown with no result intent must still show
		// that message.
		TradeResultDialog dialog = CashTradeResultDialog.newInstance(activity, false, "no order");
		dialog.showIntentResult(null).showDialog(activity, activity.getSupportFragmentManager());
		idle();
		assertEquals("no order", ((TextView) dialog.getHostDialog().findViewById(R.id.common_dialog_message)).getText().toString());
	}
}
