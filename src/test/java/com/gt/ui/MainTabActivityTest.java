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
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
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

/**
 * The main screen: its tab row opens the five tabs, the back key asks whether to exit, the power
 * button logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/** Signs in and opens the main screen. */
	private static MainTabActivity signedIn() {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(login, "80001007", "pass1007", false, null));
		GTConfig.getInstance().loadAccountPrefs(login);
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	@Test
	public void tabRowOpensEachTabAndBackAsksToExit() {
		MainTabActivity main = signedIn();

		ViewGroup tabRow = (ViewGroup) main.findViewById(R.id.portrait_tab_container);
		int[] titles = { R.string.tab_title_quote, R.string.tab_title_chart, R.string.tab_title_trade_cash,
				R.string.tab_title_hist, R.string.tab_title_system };
		Class<?>[] screens = { MainQuoteFragment.class, MainChartFragment.class, MainTradeFragment.class,
				MainHistFragment.class, MainSystemFragment.class };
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
		MainTabActivity main = signedIn();
		MainTabActivity.selectTab(4);
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.main_tab_menu_btn_onoff).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.logout_dialog_content),
				((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
		prompt.findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.gt.ui.account.LoginActivity", next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
