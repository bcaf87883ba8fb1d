/*
 * Shows one level of a bundle menu tree as a list dialog. createDialog takes a TreeNode whose data
 * is a BundleMenu, uses its title for the dialog and lists its children through SimpleMenuLoader,
 * which shows each child's title with no icon. Picking a row either opens a nested dialog of the
 * same kind or launches the row's URL.
 */
package com.gt.util.bundleExtractor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.ui.dialog.DynamicListDialog.OnDialogListener;
import com.gt.util.TreeNode;

public class BundleMenuDialog extends DynamicListDialog {

	public BundleMenuDialog() {
		super();
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		// Removes the list dividers once the base class has set up its views; when it created no
		// list view, nothing changes.
		if (dialogListView != null) {
			dialogListView.setDivider(null);
			dialogListView.setDividerHeight(0);
		}
	}	
	
	public static BundleMenuDialog createDialog(Activity activity, FragmentManager fm, TreeNode menu) {
		SimpleMenuLoader loader = new SimpleMenuLoader(menu);
		BundleMenuDialog dlg = new BundleMenuDialog();
		dlg.init(activity, ((BundleMenu)menu.getData()).title, loader);
		dlg.setShowTitle(true);
		dlg.setListMode(true);
		dlg.setLayoutRes(GTLayoutMgr.resolveLayoutId(R.layout.listview_item_1st_level));
	
		// The negative button is turned off, and the listener below acts only on a positive result
		// that carries data.
		dlg.setShowButtons(true);
		dlg.setPositiveButton(activity.getString(R.string.action_app_menu), true);
		dlg.setNegativeButton(null, false);
		dlg.setAutoDismiss(true);
		
		dlg.setOnDialogListener(new DynamicListDialog.OnDialogListener() {
			@Override
			public void alertDialogResult(Activity dialogActivity, FragmentManager dialogFm, int buttonPressed, int which, Bundle data) {
				// The stored position is checked against the child count before use. A submenu
				// opens another dialog of this type, and a leaf hands its URL to ACTION_VIEW.
				// Closing a level only closes that dialog.
				if (buttonPressed == DynamicListDialog.OnDialogListener.BUTTON_POSITIVE && data != null) {
					int position = data.getInt(ALERTDIALOG_ITEM_POSITION);
					if (position < menu.getChildCount()) {
						TreeNode child = menu.getChild(position);
						BundleMenu item = (BundleMenu)child.getData();
						if (item.isSubMenu)
							createDialog(activity, fm, child).showDialog(activity, fm);
						else
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
					}
				}
		    }
		});

		return dlg;
	}

	/**
	 * The views of one menu row.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView text;
	}

	public static class SimpleMenuLoader implements DynamicListDialog.DynamicListLoader {
	
		private TreeNode menu;
	
		public SimpleMenuLoader(TreeNode menu) {
			this.menu = menu;
		}
	
		@Override
		public int getCount() {
			return this.menu.getChildCount();
		}

		@Override
		public Object createHolder(View row) {
			// Keeps the row's icon and text views so that bindView need not look them up again.
			ViewHolder holder = new ViewHolder();
			holder.icon = ((ImageView)row.findViewById(R.id.imageView1));
			holder.text = ((TextView)row.findViewById(R.id.textView1));
			return holder;
		}

		@Override
		public void bindView(int index, View row, Object holder) {
			// Rows past the child count are left unbound.
			if (index >= this.menu.getChildCount()) {
				return;
			}
			BundleMenu item = (BundleMenu)this.menu.getChildData(index);
			ViewHolder vh = (ViewHolder)holder;
			vh.text.setText(item.title);
			vh.icon.setVisibility(View.GONE);
		}

		@Override
		public void onDataChanged() {
		}
	}
}
