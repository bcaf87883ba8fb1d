package com.gt.util.bundleExtractor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;
import com.gt.util.TreeNode;

/**
 * Feeds the direct children of one menu node to the list. Each row shows the child's title and no
 * icon.
 */
public class BundleMenuDialog$SimpleMenuLoader implements DynamicListDialog$DynamicListLoader {
	
	private TreeNode nodes;
	
	public BundleMenuDialog$SimpleMenuLoader(TreeNode nodes) {
		this.nodes = nodes;
	}
	
	@Override
	public int getCount() {
		return this.nodes.getChildCount();
	}

	@Override
	public Object createHolder(View row) {
		BundleMenuDialog$ViewHolder holder = new BundleMenuDialog$ViewHolder();
		holder.icon = ((ImageView)row.findViewById(R.id.imageView1));
		holder.text = ((TextView)row.findViewById(R.id.textView1));
		return holder;
	}

	@Override
	public void bindView(int index, View frontFace, Object holder) {
		// Indexes past the current child count are ignored and leave the row unbound.
		if (index >= this.nodes.getChildCount()) {
			return;
		}
		BundleMenu menu = (BundleMenu)this.nodes.getChildData(index);
		BundleMenuDialog$ViewHolder vh = (BundleMenuDialog$ViewHolder)holder;
		vh.text.setText(menu.title);
		vh.icon.setVisibility(View.GONE);
	}

	@Override
	public void onDataChanged() {
	}
}
