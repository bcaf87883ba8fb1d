/*
 * Signs in to the demo account before each test and opens MailListDialog on it. The test taps the
 * newest mail and checks that UserMgr's unread count and the row's unread mark both go away while
 * the dialog stays open.
 */
package com.gt.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.gt.R;
import com.gt.clientcore.Requests;
import com.gt.trade.UserMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mail list of the system menu, on the demo account of gtcore.dat (one mail read, one not). */
@RunWith(RobolectricTestRunner.class)
public class MailListDialogTest {

	private FragmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		assertEquals(0, Requests.login(activity, "demo", "demo123", true, null));
	}

	@Test
	public void openingAnUnreadMailMarksItRead() {
		assertEquals(1, UserMgr.getInstance().getNumOfUnreadMails());
		MailListDialog dialog = MailListDialog.newInstance(activity);
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dialog.getHostDialog().findViewById(R.id.dialog_list);
		// One row per mail, newest first; an unread row's text begins with the unread_mark string.
		assertEquals(2, list.getAdapter().getCount());
		String newest = (String) list.getAdapter().getItem(0);
		assertTrue(newest, newest.startsWith(activity.getString(R.string.unread_mark)));

		// Opening the row marks the mail read; the dialog stays up and the mark is gone from row
		// 0.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, UserMgr.getInstance().getNumOfUnreadMails());
		assertTrue(dialog.isShowing());
		assertTrue(!((String) list.getAdapter().getItem(0)).startsWith(activity.getString(R.string.unread_mark)));
	}
}
