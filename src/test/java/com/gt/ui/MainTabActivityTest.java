/*
 * Drives MainTabActivity after a real sign-in. signIn logs in through Requests and loads the
 * account prefs before building the activity, so the tabs start with a session in place. Tests
 * click views, dispatch keys or invoke the push listener directly, then idle the main looper. They
 * read the result from the tab host, ShadowDialog's latest dialog and the next started activity.
 * Because dialogs are found through ShadowDialog.getLatestDialog, each check holds only if the
 * dialog it means is the one shown last.
 */
package com.gt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.ui.account.LoginActivity;
import com.gt.ui.charts.MainChartFragment;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.symbols.MainQuoteFragment;
import com.gt.ui.system.MainSystemFragment;
import com.gt.ui.trade.MainTradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The main screen: its tab row opens the five tabs, the back key asks whether to exit, the power
 * button logs out, the system tab's badge follows the unread bulletins and a session that the
 * server ends leads back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/** Signs in and opens the main screen. */
	private static MainTabActivity signIn(String name, String pwd) {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(login, name, pwd, false, null));
		GTConfig.getInstance().loadAccountPrefs(login);
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	@Test
	public void tabRowOpensEachTabAndBackAsksToExit() {
		MainTabActivity main = signIn("80001007", "pass1007");

		ViewGroup tabRow = (ViewGroup) main.findViewById(R.id.portrait_tab_container);
		int[] titles = { R.string.tab_title_quote, R.string.tab_title_chart, R.string.tab_title_trade_cash,
				R.string.tab_title_hist, R.string.tab_title_system };
		Class<?>[] screens = { MainQuoteFragment.class, MainChartFragment.class, MainTradeFragment.class,
				MainHistFragment.class, MainSystemFragment.class };
		// Walking the tabs from 4 down to 0 means every click switches from a different tab
		// instead of re-selecting the current one.
		for (int i = 4; i >= 0; i--) {
			assertEquals(main.getString(titles[i]), ((TextView) tabRow.getChildAt(i).findViewById(R.id.title)).getText());
			tabRow.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// a tab's request shows a loading dialog, which keeps the tab row from the user until the reply
			assertTrue(Requests.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
			assertEquals(i, main.getTabHost().getCurrentTab());
			assertTrue(screens[i].isInstance(main.getCurrentFragment()));
			assertTrue(main.getCurrentFragment().isVisible());
		}

		// Both halves of the back key press are sent, and the looper is idled before the latest
		// dialog is read.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.exit_dialog_content),
				((TextView) exit.findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void powerButtonLogsOutToTheLoginScreen() {
		MainTabActivity main = signIn("80001007", "pass1007");
		// Index 4 is the system tab, per the title and fragment order used in the first test.
		MainTabActivity.selectTab(4);
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.main_tab_menu_btn_onoff).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.logout_dialog_content),
				((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
		prompt.findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the prompt must start LoginActivity and finish the main screen.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.gt.ui.account.LoginActivity", next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushedBulletinLightsTheSystemTabBadge() throws Exception {
		MainTabActivity main = signIn("80001007", "pass1007");
		BulletinMgr bulletins = BulletinMgr.instance();
		// Every bulletin is marked read first, so the badge starts at the plain icon
		// tab_bar_system before one bulletin is made unread.
		for (int i = 0; i < bulletins.getNumOfBulletins(); i++)
			bulletins.setBulletinRead(bulletins.getBulletinId(i), true);
		main.refreshUnreadBadge();
		ImageView icon = (ImageView) ((ViewGroup) main.findViewById(R.id.portrait_tab_container)).getChildAt(4).findViewById(R.id.icon);
		assertEquals(R.drawable.tab_bar_system, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// a bulletin comes in, unread, and the library pushes it
		bulletins.setBulletinRead(bulletins.getBulletinId(0), false);
		// The dispatcher keeps its listener in a private field. Reflection fetches it so
		// onBulletinUpdate can be called directly in place of a server push.
		Field push = GTServerPushDispatcher.class.getDeclaredField("pushListener");
		push.setAccessible(true);
		((OnServerPushMsgListener) push.get(GTServerPushDispatcher.getInstance())).onBulletinUpdate();
		// Idling runs whatever the push posted to the main looper before the icon resource is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.tab_bar_system_w, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sessionEndedByTheServerShowsTheTimeOutPromptWhoseOkLeadsToLogin() {
		// the trade server ends the sessions of 80001020 6 s after their login (gtcore.dat)
		MainTabActivity main = signIn("80001020", "pass1020");
		String timeout = main.getString(R.string.connect_timeout);
		// await allows up to 10 s for the latest dialog to be showing with the connect_timeout
		// text, enough for the server's cut 6 s after login.
		assertTrue(Requests.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text_message) != null
				&& timeout.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString())));
		// OK on the prompt must start LoginActivity and finish the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
