/*
 * Builds a list-mode ActionDialog over the news array UserMgr returns. rowTexts renders each item
 * as a title and time, and a shared ArrayAdapter holds those texts. open marks the picked item
 * read, regenerates every row and shows a second ActionDialog with its content. The item action
 * leaves the list open under the details dialog.
 */
package com.gt.ui.news;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.News;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.StringFormatter;

import java.util.ArrayList;

/**
 * The news, newest first; unread items are marked. Picking an item marks it read and shows it.
 */
public class NewsListDialog extends ActionDialog {

	private FragmentActivity activity;
	/**
	 * Fetched once in newInstance; open reads it by list position, so it must match the adapter's
	 * row order.
	 */
	private News[] news;
	private ArrayAdapter<String> rows;

	public static NewsListDialog newInstance(FragmentActivity activity) {
		final NewsListDialog dlg = new NewsListDialog();
		dlg.activity = activity;
		dlg.news = UserMgr.getInstance().getNews();
		dlg.dialogTitle = activity.getString(R.string.main_menu_item_news);
		dlg.rows = new ArrayAdapter<String>(activity, GTLayoutMgr.resolveLayoutId(R.layout.text_listitem_primary), dlg.rowTexts());
		dlg.setAdapter(dlg.rows);
		dlg.setListMode(true);
		if (dlg.news.length == 0)
			dlg.messageText = activity.getString(R.string.list_empty);
		DialogItemAction open = new DialogItemAction() {
			@Override
			public void onItemAction(int position, int code) {
				dlg.open(position);
			}
		};
		// Keeps the list open after a pick so the refreshed rows are there when the details dialog
		// closes.
		open.dismissOnClick = false;
		dlg.setItemAction(open);
		return dlg;
	}

	private ArrayList<String> rowTexts() {
		ArrayList<String> texts = new ArrayList<String>();
		for (News item : news)
			texts.add((item.isRead() ? "" : activity.getString(R.string.unread_mark)) + item.getTitle()
					+ "\n" + StringFormatter.formatDateTime(item.getTime()));
		return texts;
	}

	void open(int position) {
		News item = news[position];
		UserMgr.getInstance().setNewsRead(item.getId(), true);
		// clear and addAll replace all row texts, and the adapter notifies the list.
		rows.clear();
		rows.addAll(rowTexts());
		ActionDialog details = new ActionDialog();
		details.setDialogTitle(item.getTitle());
		details.setMessage(StringFormatter.formatDateTime(item.getTime()) + "\n\n" + item.getContent());
		details.showDialog(activity, activity.getSupportFragmentManager());
	}
}
