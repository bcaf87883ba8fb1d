/*
 * Lists BulletinMgr's bulletins in a dialog, one row per bulletin index, each with an unread mark,
 * title and time. Tapping a row marks that bulletin read, rebuilds the rows and opens a second
 * dialog with its time and title.
 */
package com.gt.ui.bulletin;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * The bulletins announced so far, newest first; unread ones are marked. Picking one marks it read
 * and shows it. newInstance may run off the UI thread.
 */
public class BulletinListDialog extends ActionDialog {

	private FragmentActivity activity;
	private ArrayAdapter<String> rows;

	public static BulletinListDialog newInstance(FragmentActivity activity) {
		final BulletinListDialog dlg = new BulletinListDialog();
		// Set before rowTexts runs, because the unread mark string is read through the activity.
		dlg.activity = activity;
		dlg.dialogTitle = activity.getString(R.string.main_menu_item_bulletin);
		dlg.rows = new ArrayAdapter<String>(activity, GTLayoutMgr.resolveLayoutId(R.layout.text_listitem_primary), dlg.rowTexts());
		dlg.setAdapter(dlg.rows);
		dlg.setListMode(true);
		if (dlg.rows.getCount() == 0)
			dlg.messageText = activity.getString(R.string.list_empty);
		DialogItemAction open = new DialogItemAction() {
			@Override
			public void onItemAction(int position, int code) {
				dlg.open(position);
			}
		};
		// Keeps the list open under the details dialog, so its refreshed unread marks are visible
		// on return.
		open.dismissOnClick = false;
		dlg.setItemAction(open);
		return dlg;
	}

	private ArrayList<String> rowTexts() {
		BulletinMgr bulletins = BulletinMgr.instance();
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0, n = bulletins.getNumOfBulletins(); i < n; i++)
			texts.add((bulletins.isBulletinRead(i) ? "" : activity.getString(R.string.unread_mark)) + bulletins.getBulletinTitle(i)
					+ "\n" + StringFormatter.formatDateTime(new Date(bulletins.getBulletinTime(i))));
		return texts;
	}

	/**
	 * position is used directly as a BulletinMgr index, which holds because rowTexts builds
	 * exactly one row per index in order; the read flag itself is set by the bulletin's id.
	 */
	void open(int position) {
		BulletinMgr bulletins = BulletinMgr.instance();
		String title = bulletins.getBulletinTitle(position);
		Date time = new Date(bulletins.getBulletinTime(position));
		bulletins.setBulletinRead(bulletins.getBulletinId(position), true);
		// Rebuilt from BulletinMgr rather than edited in place, so every mark matches the
		// manager's read state.
		rows.clear();
		rows.addAll(rowTexts());
		ActionDialog details = new ActionDialog();
		details.setDialogTitle(title);
		details.setMessage(StringFormatter.formatDateTime(time) + "\n\n" + title);
		details.showDialog(activity, activity.getSupportFragmentManager());
	}
}
