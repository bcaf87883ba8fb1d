/*
 * ListView that adds an XListViewHeader and an XListViewFooter and resizes them as the user drags
 * past the ends of the list. onTouchEvent turns finger movement into header height or footer
 * bottom margin, damped by PULL_RESISTANCE. On release it decides whether to refresh or load, then
 * starts a Scroller animation back, which computeScroll applies frame by frame. The refreshing and
 * loading flags block a second request until stopRefresh or stopLoadMore is called.
 */
package com.gt.ui.customUI.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-down refresh and pull-up load-more. Pulling the top past the header's height
 * and letting go calls onRefresh; pulling the bottom up by more than LOAD_MORE_PULL and letting go
 * calls onLoadMore. The header or footer shows its busy state until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
	private static final float PULL_RESISTANCE = 1.8f;
	private static final int LOAD_MORE_PULL = 50;
	private static final int SCROLL_BACK_MS = 400;

	private XListViewHeader header;
	private XListViewFooter footer;
	private Scroller scroller;
	private IXListViewListener listener = null;
	/**
	 * Height of the header content, reached when the pull is far enough to refresh.
	 */
	private int headerHeight;
	private int headerPull = 0;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean scrollingBackHeader;
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		header = new XListViewHeader(context);
		// Measures the header's inner content without limits, so headerHeight is its natural
		// height, whatever height the header is shown at.
		View content = ((ViewGroup) header.getChildAt(0)).getChildAt(0);
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = content.getMeasuredHeight();
		// Header and footer are added as non-selectable rows. They still count in getCount, so
		// atBottom compares against the footer's position.
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			footer.show();
			// Turning loading back on while a load is still running shows the footer in busy state
			// 2 rather than idle state 0.
			footer.setState(loading ? 2 : 0);
		} else {
			footer.hide();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			scrollBackHeader();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(0);
		}
	}

	private void setHeaderPull(int height) {
		headerPull = Math.max(0, height);
		header.setVisibleHeight(headerPull);
	}

	private void pullHeader(float delta) {
		setHeaderPull(headerPull + (int) delta);
		// While refreshing, the header keeps its busy state. Otherwise it shows state 1 once
		// pulled past headerHeight and state 0 below that.
		if (!refreshing) header.setState(headerPull > headerHeight ? 1 : 0);
		// Keeps the list at the top so the growing header stays in view.
		setSelection(0);
	}

	private void pullFooter(float delta) {
		int margin = footer.getBottomMargin() + (int) delta;
		if (!loading) footer.setState(margin > LOAD_MORE_PULL ? 1 : 0);
		footer.setBottomMargin(margin);
	}

	/**
	 * Lets the header fall back to its content height while refreshing, else to nothing.
	 */
	private void scrollBackHeader() {
		// For example, released at a pull of 80 with headerHeight 60 while refreshing, the header
		// animates down to 60; after stopRefresh it goes to 0.
		int target = refreshing ? Math.min(headerPull, headerHeight) : 0;
		if (headerPull != target) {
			scrollingBackHeader = true;
			scroller.startScroll(0, headerPull, 0, target - headerPull, SCROLL_BACK_MS);
			invalidate();
		}
	}

	private void scrollBackFooter() {
		int margin = footer.getBottomMargin();
		if (margin > 0) {
			scrollingBackHeader = false;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_BACK_MS);
			invalidate();
		}
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A lastY of -1 means no earlier position is known, so this move counts as zero and
			// only sets lastY.
			float delta = lastY == -1 ? 0 : event.getRawY() - lastY;
			lastY = event.getRawY();
			// For example, a 90 px drag down at the top grows the header by 90 / 1.8 = 50 px. An
			// upward drag shrinks an already pulled header back towards 0.
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && (headerPull > 0 || delta > 0)) {
				pullHeader(delta / PULL_RESISTANCE);
			} else if (pullLoadEnabled && atBottom() && (footer.getBottomMargin() > 0 || delta < 0)) {
				// The delta is negative when dragging up, so it is negated to grow the bottom
				// margin.
				pullFooter(-delta / PULL_RESISTANCE);
			}
			break;
		// Every other action, including ACTION_UP and ACTION_CANCEL, ends the pull and decides
		// whether to refresh or load.
		default:
			lastY = -1;
			if (headerPull > 0) {
				if (pullRefreshEnabled && !refreshing && headerPull > headerHeight) {
					refreshing = true;
					header.setState(2);
					if (listener != null) listener.onRefresh();
				}
				scrollBackHeader();
			} else if (footer.getBottomMargin() > 0) {
				if (pullLoadEnabled && !loading && footer.getBottomMargin() > LOAD_MORE_PULL) {
					loading = true;
					footer.setState(2);
					if (listener != null) listener.onLoadMore();
				}
				scrollBackFooter();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollingBackHeader) {
				// Header and footer share one scroller. The flag set by whichever scroll-back
				// started last decides which of them receives the position.
				setHeaderPull(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Told when the list is pulled down to refresh or pulled up to load more.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
