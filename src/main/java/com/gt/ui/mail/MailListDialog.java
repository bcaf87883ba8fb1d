/*
 * Builds a list-mode ActionDialog over the mail array UserMgr returns. rowTexts turns each mail
 * into one two-line text, and an ArrayAdapter shared with open holds those texts. open marks the
 * picked mail read, rebuilds every row and shows a second ActionDialog with the mail's time and
 * content. The item action keeps the list open, so the list stays under the details dialog.
 */
package com.gt.ui.mail;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Mail;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.StringFormatter;

import java.util.ArrayList;

/**
 * The account's mails, newest first; unread ones are marked. Picking a mail marks it read and
 * shows it. newInstance loads the mails and may run off the UI thread.
 */
public class MailListDialog extends ActionDialog {

	private FragmentActivity activity;
	/**
	 * Fetched once in newInstance; open indexes it by list position, so this array and the
	 * adapter's rows must keep the same order.
	 */
	private Mail[] mails;
	private ArrayAdapter<String> rows;

	public static MailListDialog newInstance(FragmentActivity activity) {
		final MailListDialog dlg = new MailListDialog();
		dlg.activity = activity;
		dlg.mails = UserMgr.getInstance().getMails();
		dlg.dialogTitle = activity.getString(R.string.main_menu_item_mail);
		dlg.rows = new ArrayAdapter<String>(activity, GTLayoutMgr.resolveLayoutId(R.layout.text_listitem_primary), dlg.rowTexts());
		dlg.setAdapter(dlg.rows);
		dlg.setListMode(true);
		if (dlg.mails.length == 0)
			dlg.messageText = activity.getString(R.string.list_empty);
		DialogItemAction open = new DialogItemAction() {
			@Override
			public void onItemAction(int position, int code) {
				dlg.open(position);
			}
		};
		// Keeps the list open after a pick so it is still there behind the details dialog.
		open.dismissOnClick = false;
		dlg.setItemAction(open);
		return dlg;
	}

	private ArrayList<String> rowTexts() {
		ArrayList<String> texts = new ArrayList<String>();
		for (Mail mail : mails)
			texts.add((mail.isRead() ? "" : activity.getString(R.string.unread_mark)) + mail.getTitle()
					+ "\n" + StringFormatter.formatDateTime(mail.getTime()));
		return texts;
	}

	void open(int position) {
		Mail mail = mails[position];
		// Reading state is written through UserMgr by mail id, then the rows are regenerated from
		// the same array.
		UserMgr.getInstance().setMailRead(mail.getId(), true);
		// clear followed by addAll swaps every row text, and the adapter notifies the list.
		rows.clear();
		rows.addAll(rowTexts());
		ActionDialog details = new ActionDialog();
		details.setDialogTitle(mail.getTitle());
		details.setMessage(StringFormatter.formatDateTime(mail.getTime()) + "\n\n" + mail.getContent());
		details.showDialog(activity, activity.getSupportFragmentManager());
	}
}
