package com.gt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gt.util.TreeNode;
import com.gt.util.bundleExtractor.BundleMenuDialog;

/**
 * Click handler for the bundle menu entry on real accounts; it behaves exactly like the demo
 * handler.
 */
class MainMenuListAdapter$2 implements AdapterView.OnItemClickListener {
    final MainMenuListAdapter adapter;

    private final TreeNode node;

    MainMenuListAdapter$2(MainMenuListAdapter adapter,
                          TreeNode node) {
        this.adapter = adapter;
        this.node = node;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // The adapter must have been built with a MainTabActivity; any other Activity throws
        // ClassCastException on the first click.
        MainTabActivity activity = (MainTabActivity) this.adapter.activity;
        // A new dialog is built from the captured node on every click.
        BundleMenuDialog.createDialog(activity,
                activity.f(), this.node)
                .showDialog(activity,
                        activity.f());
    }
}
