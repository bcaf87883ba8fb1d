/*
 * ListView that tracks its scroll state through its own scroll listener and its touch state
 * through dispatchTouchEvent, and holds back refreshes until both are idle. postRefresh marks a
 * refresh as pending. refreshIfIdle runs it at once if the list is still; otherwise the next
 * ACTION_UP, ACTION_CANCEL or scroll-state change back to idle runs it. Several postRefresh calls
 * made while busy collapse into one refresh.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gt.ui.AbsListDataAdapter;

/**
 * ListView of an AbsListDataAdapter that knows whether it is scrolled, flung or touched, so that
 * refreshes from pushes can wait until it is idle.
 */
public class EfficientListView extends ListView implements AbsListView.OnScrollListener {
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean touching = false;
	private boolean refreshPending = false;

	public EfficientListView(Context context) {
		super(context);
		// The list registers itself as its own scroll listener. A later setOnScrollListener call
		// would replace it, and the scroll state would stop updating.
		setOnScrollListener(this);
	}

	public EfficientListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public EfficientListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public boolean isScrolling() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	public boolean isFlinging() {
		return scrollState == SCROLL_STATE_FLING;
	}

	public boolean isTouching() {
		return touching;
	}

	/**
	 * Reloads the adapter's data on the calling thread and shows it on the UI thread.
	 */
	public void refresh() {
		// Cleared first, so a direct call also satisfies any refresh that is waiting for the list
		// to go idle.
		refreshPending = false;
		if (getAdapter() instanceof AbsListDataAdapter) {
			final AbsListDataAdapter adapter = (AbsListDataAdapter) getAdapter();
			// refreshData runs on the caller's thread; only notifyDataSetChanged is posted to the
			// UI thread.
			adapter.refreshData();
			post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Refreshes once the list is neither scrolled nor touched.
	 */
	public void postRefresh() {
		refreshPending = true;
		refreshIfIdle();
	}

	private void refreshIfIdle() {
		if (refreshPending && !touching && !isScrolling()) {
			refresh();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			refreshIfIdle();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		refreshIfIdle();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
