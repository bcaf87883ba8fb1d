/*
 * Drives the login screen under Robolectric against a company server started on port 4011 for each
 * test. The tests cover demo-account registration, company lookup, sign-in with remembered fields,
 * per-account time zones, error dialogs and the language switch. Each test builds the screen with
 * start, fills fields with type and presses the button through signIn. It then waits for the
 * outcome with nextScreen or assertDialogSays; these helpers poll through Requests.await and idle
 * the main looper so posted work has run before any assertion. Two @After methods stop the server
 * and put the account type back to 1, because GTConfig is a singleton whose state would otherwise
 * carry into the next test.
 */
package com.gt.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.util.StringFormatter;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/** The login screen as a user works it, on the native and company-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private HttpServer server;

	// Started with each test, so its TLS context is made inside the test's environment.
	@Before
	public void startServer() throws Exception {
		server = CompanyServer.start(new File("stubs/server/companies"), 4011);
	}

	@After
	public void stopServer() {
		// A delay of 0 stops at once without waiting for open exchanges, which leaves port 4011
		// free for the next test's start.
		server.stop(0);
	}

	/** The account type outlives a test in memory: the next one starts on the real side again. */
	@After
	public void realSide() {
		GTConfig.getInstance().setAccType(1);
	}

	/**
	 * Builds, sets up and focuses the screen with the given intent (null for a plain launch), then
	 * blocks until the company data it needs has arrived, so the fields a test reads are already
	 * filled.
	 */
	private static LoginActivity start(Intent intent) {
		// Set before the build so that setup already sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().windowFocusChanged(true).get();
		// True once the company list exists and either no company is configured or that company's
		// bundle has loaded; a screen started after a company was picked therefore waits for that
		// company's data too.
		Requests.await(() -> CompanyInfoMgr.getInstance().getCompanies() != null
				&& (GTConfig.getInstance().getCompany() == null || CompanyInfoMgr.getInstance().isBundleLoaded()));
		return login;
	}

	private static String text(Activity activity, int id) {
		// The cast works for any TextView subclass, which lets tests read the labels of buttons
		// and check boxes as well as the input fields.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the whole field in one step, and listeners fire as for typed input; the company
	 * field's suggestion popup depends on that.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks sign-in, after the half second the screen wants between two clicks. */
	private static void signIn(Activity login) throws InterruptedException {
		// 600 ms clears the 500 ms the screen wants between clicks, with 100 ms to spare; a
		// shorter sleep could get the click ignored.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.sign_in_button).performClick();
		// Runs what the click posted, so a validation dialog or a sign-in request is already under
		// way before the caller starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the sign-in to end in the next screen and returns its intent. */
	private static Intent nextScreen(Activity login) {
		// peek leaves the intent queued so the get below can still take it; await returning false
		// on timeout fails here instead of giving a null intent.
		assertTrue(Requests.await(() -> shadowOf(login).peekNextStartedActivity() != null));
		return shadowOf(login).getNextStartedActivity();
	}

	/** Waits for a dialog showing message and closes it with its button. */
	private static void assertDialogSays(String message) {
		// A one-element array because the lambda cannot assign a local; when several dialogs
		// match, the last one in the list wins.
		final Dialog[] shown = new Dialog[1];
		assertTrue(Requests.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView text = (TextView) d.findViewById(R.id.common_dialog_message);
				// Dialogs no longer showing, without a message view, or with other text are
				// skipped, so dialogs from earlier steps of the same test never match.
				if (d.isShowing() && text != null && message.equals(text.getText().toString()))
					shown[0] = d;
			}
			return shown[0] != null;
		}));
		shown[0].findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the login screen's demo-account button and returns the registration page it opens. */
	private static GetDemoAccActivity openDemoPage(LoginActivity login) {
		// The button is found by its label rather than by id; get(0) throws if no view carries
		// that text.
		ArrayList<View> buttons = new ArrayList<View>();
		login.findViewById(R.id.login_layout).findViewsWithText(buttons, login.getString(R.string.create_new_demo_acct),
				View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		// Robolectric only records the started intent, so the registration activity is built by
		// hand from the intent the login screen queued.
		GetDemoAccActivity demo = Robolectric.buildActivity(GetDemoAccActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return demo;
	}

	private static void closePage() {
		// Acts on the latest dialog, which openDemoPage leaves as the one holding the registration
		// web page.
		ShadowDialog.getLatestDialog().findViewById(R.id.imagtn_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewDemoAccountComesBackToTheLoginScreenOnTheDemoSide() throws Exception {
		// The first pass closes the page without registering: the demo screen finishes, starts
		// nothing, and the toggle stays on index 0.
		LoginActivity login = start(null);
		GetDemoAccActivity demo = openDemoPage(login);
		closePage();
		assertTrue(demo.isFinishing());
		assertNull(shadowOf(demo).getNextStartedActivity());
		assertEquals(0, ((ToggleSwitchView) login.findViewById(R.id.toggleSwitchView1)).getSelectedIndex());

		demo = openDemoPage(login);
		WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		// The second pass loads the registration result page with login=80001005, the account
		// number the relaunched screen is expected to show.
		page.loadUrl("https://amsfront.broker.example/CreditFronttr/account/demoAddResultMobile.do?login=80001005");
		shadowOf(Looper.getMainLooper()).idle();
		closePage();
		Intent back = shadowOf(demo).getNextStartedActivity();
		// assertEquals on the whole flag set, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag on
		// the intent back.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		LoginActivity again = start(back);
		// Coming back from a registration, the screen switches to index 1 and carries the new
		// account with remember-account checked.
		assertEquals(1, ((ToggleSwitchView) again.findViewById(R.id.toggleSwitchView1)).getSelectedIndex());
		assertEquals("80001005", text(again, R.id.account));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRemAcc)).isChecked());
		type(again, R.id.password, "pass1005");
		signIn(again);
		assertEquals(MainTabActivity.class.getName(), nextScreen(again).getComponent().getClassName());
	}

	@Test
	public void theCompanyFieldPicksTheCompanyWhoseDemoPageAndKeyFollow() throws Exception {
		LoginActivity login = start(null);
		AutoCompleteTextView company = (AutoCompleteTextView) login.findViewById(R.id.company_name);
		company.requestFocus();
		type(login, R.id.company_name, "Demo Broker T");
		// Typing into the focused field makes the popup appear, and the key matches only one
		// company.
		assertTrue(Requests.await(company::isPopupShowing));
		ListView offers = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		assertEquals(1, offers.getCount());
		assertEquals("Demo Broker Two", offers.getItemAtPosition(0));
		offers.performItemClick(offers.getChildAt(0), 0, 0);
		// Picking a company first shows the loading dialog; the wait below lasts until the bundle
		// is loaded and that dialog has closed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertTrue(Requests.await(() -> CompanyInfoMgr.getInstance().isBundleLoaded() && !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("DB02", GTConfig.getInstance().getCompany().agCode);

		// A key that matches nothing offers nothing and keeps the picked company.
		type(login, R.id.company_name, "Nobody");
		// The adapter filters in the background, so the count is polled instead of read once.
		assertTrue(Requests.await(() -> company.getAdapter().getCount() == 0));
		assertFalse(company.isPopupShowing());
		assertEquals("DB02", GTConfig.getInstance().getCompany().agCode);

		// A key that two companies start with offers both.
		type(login, R.id.company_name, "demo broker");
		assertTrue(Requests.await(() -> company.getAdapter().getCount() == 2));

		openDemoPage(login);
		WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		// The demo page address carries the picked company's code DB02 and locale zh_CN, which
		// matches the default language selected on the screen.
		assertEquals("https://amsfront.broker.example/CreditFronttr/account/DB02/demoAddAccountforMobile.do?locale=zh_CN",
				shadowOf(page).getLastLoadedUrl());
		// A fresh screen shows the picked company's name, so the choice lasts across starts.
		assertEquals("Demo Broker Two", text(start(null), R.id.company_name));
	}

	@Test
	public void goodLoginReachesTheFiveTabsAndIsRememberedOnTheNextStart() throws Exception {
		LoginActivity login = start(null);
		assertEquals(login.getString(R.string.prompt_company_name), ((TextView) login.findViewById(R.id.company_name)).getHint());
		assertEquals(login.getString(R.string.prompt_loginname), ((TextView) login.findViewById(R.id.account)).getHint());
		assertEquals(login.getString(R.string.prompt_password), ((TextView) login.findViewById(R.id.password)).getHint());
		assertEquals(login.getString(R.string.login_remember_password), text(login, R.id.checkBoxRemPwd));
		// A first launch opens on index 0 with the Simplified Chinese language entry selected.
		assertEquals(0, ((ToggleSwitchView) login.findViewById(R.id.toggleSwitchView1)).getSelectedIndex());
		assertEquals(login.getString(R.string.settings_lang_zh_cn), ((Spinner) login.findViewById(R.id.LanguageSpinner1)).getSelectedItem());

		type(login, R.id.account, "80001006");
		type(login, R.id.password, "pass1006");
		// performClick toggles remember-password on; remember-account is checked at that point as
		// well.
		login.findViewById(R.id.checkBoxRemPwd).performClick();
		assertTrue(((CheckBox) login.findViewById(R.id.checkBoxRemAcc)).isChecked());
		signIn(login);
		Intent main = nextScreen(login);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		// The portrait tab container of the main screen holds five children, one per tab.
		assertEquals(5, ((ViewGroup) tabs.findViewById(R.id.portrait_tab_container)).getChildCount());

		// The next start shows the remembered account and signs in with the remembered password.
		LoginActivity again = start(null);
		assertEquals("80001006", text(again, R.id.account));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRemPwd)).isChecked());
		// No password is typed here, so the sign-in succeeds only with the remembered one.
		signIn(again);
		assertEquals(MainTabActivity.class.getName(), nextScreen(again).getComponent().getClassName());
	}

	@Test
	public void signingInAppliesTheAccountsSavedTimeZone() throws Exception {
		LoginActivity login = start(null);
		// Saves GMT+8 under TimeZone in the preferences file whose name ends in this account
		// number, before the sign-in reads it.
		login.getSharedPreferences("GT180001003", Context.MODE_PRIVATE).edit().putString("TimeZone", "GMT+8").commit();
		type(login, R.id.account, "80001003");
		type(login, R.id.password, "pass1003");
		signIn(login);
		nextScreen(login);
		// The epoch shows as 08:00, so formatting follows the zone saved for the signed-in
		// account.
		assertEquals("1970-01-01 08:00:00", StringFormatter.formatDateTime(new Date(0)));

		// The next account saved no zone: its times are in GMT, whatever the one before chose.
		LoginActivity again = start(null);
		type(again, R.id.account, "80001004");
		type(again, R.id.password, "pass1004");
		signIn(again);
		nextScreen(again);
		// Back to 00:00: signing in to an account with no saved zone resets formatting to GMT
		// instead of keeping the previous zone.
		assertEquals("1970-01-01 00:00:00", StringFormatter.formatDateTime(new Date(0)));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
		LoginActivity login = start(null);
		signIn(login);
		// With both fields empty, the account is checked first and its message shown; the password
		// message comes only once an account is typed.
		assertDialogSays(login.getString(R.string.empty_account));

		type(login, R.id.account, "80001006");
		signIn(login);
		assertDialogSays(login.getString(R.string.empty_password));

		type(login, R.id.password, "wrong");
		signIn(login);
		assertDialogSays(login.getString(R.string.gt_errorstr_loadconfigerror));
		// After a rejected password the password field is emptied, while the account stays.
		assertEquals("", text(login, R.id.password));
	}

	@Test
	public void languageChoiceRestartsTheScreenInThatLanguage() {
		LoginActivity login = start(null);
		((Spinner) login.findViewById(R.id.LanguageSpinner1)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(login.isFinishing());
		LoginActivity english = start(shadowOf(login).getNextStartedActivity());
		assertEquals("Sign in", text(english, R.id.sign_in_button));
		assertEquals("Remember account", text(english, R.id.checkBoxRemAcc));
		assertEquals("English", ((Spinner) english.findViewById(R.id.LanguageSpinner1)).getSelectedItem());
	}
}
