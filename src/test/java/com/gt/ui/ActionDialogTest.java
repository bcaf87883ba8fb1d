/*
 * Exercises ActionDialog and two of its subclasses inside a Robolectric FragmentActivity. Each
 * test builds a dialog, shows it through the support fragment manager and idles the main looper so
 * the dialog and its views exist. It then finds the list or buttons through getHostDialog, clicks
 * them and idles again. Finally it checks what the callback captured and whether the dialog is
 * still showing.
 */
package com.gt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base dialog as the screens use it: list dialogs with item actions, and buttons. */
@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

	private FragmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private void show(ActionDialog dialog) {
		dialog.showDialog(activity, activity.getSupportFragmentManager());
		// Idling runs the pending fragment work so the dialog's views can be looked up right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void itemActionRunsWithTheRowAndClosesTheList() {
		// Holds the position and code captured by the callback; -1 means it never ran.
		final int[] picked = {-1, -1};
		ActionDialog dialog = ActionDialog.newInstance(7, "Period", new String[] {"M1", "M5", "H1"},
				new ActionDialog.DialogItemAction() {
					@Override
					public void onItemAction(int position, int code) {
						picked[0] = position;
						picked[1] = code;
					}
				});
		show(dialog);
		ListView list = (ListView) dialog.getHostDialog().findViewById(R.id.dialog_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Period", ((TextView) dialog.getHostDialog().findViewById(R.id.dialog_title)).getText().toString());

		// For items given as an array, the reported code equals the row, so a click on row 2
		// yields 2 and 2.
		list.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, picked[0]);
		assertEquals(2, picked[1]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void addedItemsReportTheirCodes() {
		final int[] code = {0};
		ActionDialog dialog = ActionDialog.newInstance(0, null, null, new ActionDialog.DialogItemAction() {
			@Override
			public void onItemAction(int position, int c) {
				code[0] = c;
			}
		});
		// Items added one by one report the code given with them rather than their row, so row 1
		// reports -2.
		dialog.addItem("modify", 0);
		dialog.addItem("close out", -2);
		show(dialog);
		((ListView) dialog.getHostDialog().findViewById(R.id.dialog_list)).performItemClick(null, 1, 1);
		assertEquals(-2, code[0]);
	}

	@Test
	public void singleChoiceKeepsTheDialogAndOkReportsThePick() {
		final int[] which = {-1};
		// SingleChoiceActionDialog.newInstance takes a host fragment, so one is added to the
		// activity and committed by idling first.
		android.support.v4.app.Fragment host = new android.support.v4.app.Fragment();
		activity.getSupportFragmentManager().beginTransaction().add(0, host, "host").commit();
		shadowOf(Looper.getMainLooper()).idle();
		final SingleChoiceActionDialog dialog = SingleChoiceActionDialog.newInstance(
				host, 0, "Order type", new String[] {"Stop", "Limit", "Pending"}, 0);
		dialog.setPositiveButton("OK", true);
		dialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int w) {
				which[0] = ((SingleChoiceActionDialog) getDialog()).getSelectedIndex();
				getDialog().closeDialog();
			}
		});
		show(dialog);
		ListView list = (ListView) dialog.getHostDialog().findViewById(R.id.dialog_list);
		// Measuring and laying out the list creates its child rows, so getChildAt(1) gives a real
		// view to click.
		list.measure(0, 0);
		list.layout(0, 0, 400, 600);
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a row only changes the selection; the dialog stays open until the button is
		// pressed.
		assertTrue(dialog.isShowing());

		dialog.getHostDialog().findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, which[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void resultDialogShowsItsMessageAndOkCloses() {
		final boolean[] dismissed = {false};
		ActionResultDialog dialog = ActionResultDialog.create(activity, false, "Login failed", "Wrong password");
		dialog.setDismissedListener(new ActionDialog.DialogDismissedListener() {
			@Override
			public void onDialogDismissed(ActionDialog d) {
				dismissed[0] = true;
			}
		});
		show(dialog);
		assertEquals("Wrong password",
				((TextView) dialog.getHostDialog().findViewById(R.id.common_dialog_message)).getText().toString());
		// OK must close the dialog, which has to reach the dismissed listener.
		dialog.getHostDialog().findViewById(R.id.btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dismissed[0]);
	}
}
