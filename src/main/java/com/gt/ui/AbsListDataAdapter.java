/*
 * Keeps the activity, with its resources and inflater, for subclass adapters to build rows with.
 * The base refreshData and release do nothing and are for subclasses to override. onScroll calls
 * refreshData and then notifyDataSetChanged, both on the thread that delivers the scroll.
 */
package com.gt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters over native data. refreshData prepares new rows away from the
 * list; notifyDataSetChanged, on the UI thread, shows them.
 */
public abstract class AbsListDataAdapter extends BaseAdapter {

	protected final Activity activity;
	protected final Resources resources;
	protected final LayoutInflater inflater;

	public AbsListDataAdapter(Activity activity) {
		this.activity = activity;
		this.resources = activity.getResources();
		this.inflater = activity.getLayoutInflater();
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public Resources getResources() {
		return resources;
	}

	/** Prepares the rows from the current data; they show on the next notifyDataSetChanged. */
	public void refreshData() {
	}

	/** The list is scrolled: its rows are brought up to date. */
	public void onScroll() {
		// Rows must be prepared before the notify, or the list would redraw from the old data.
		refreshData();
		notifyDataSetChanged();
	}

	/** Lets go of what the adapter holds when its list goes away. */
	public void release() {
	}
}
