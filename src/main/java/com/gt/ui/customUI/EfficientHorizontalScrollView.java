/*
 * Tracks when horizontal scrolling settles by posting short-delay runnables, tells an
 * AbsListDataAdapter on each scroll check, forwards scroll offsets to a listener, and keeps a
 * DataSetObserver registered on whichever adapter is set. Touch state comes from both an
 * OnTouchListener and onTouchEvent. startScrollCheck posts scrollCheckTask only when idle and
 * untouched; otherwise it records a pending request. On touch release that request is flushed
 * through endScrollCheck into scrollEndTask, which restarts the check. The flags isScrolling,
 * scrollPending and touchActive are shared by all of these, with lock guarding the pending and
 * scrolling changes.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

import com.gt.ui.AbsListDataAdapter;

public class EfficientHorizontalScrollView extends HorizontalScrollView {
	/**
	 * The two tasks loop: the check task posts the end task 5 ms later when a request was
	 * deferred, and the end task restarts the check when the view is not touched.
	 */
	private final Runnable scrollCheckTask, scrollEndTask;

	/**
	 * Created in init, which every constructor calls after building the runnables; the runnables
	 * only read it once posted.
	 */
	private Object lock;
	/**
	 * True while a check cycle is under way; while set, new requests are deferred and touch
	 * release does not flush them.
	 */
	boolean isScrolling;
	private boolean scrollPending;
	private boolean touchActive;
	private BaseAdapter adapter;
	private DataSetObserver dataSetObserver = null;
	private OnScrollChangedListener scrollChangedListener = null;

	public EfficientHorizontalScrollView(Context context) {
		super(context);
		scrollEndTask = new Runnable() {
			public void run() {
				isScrolling = false;
				if (!touchActive) {
					startScrollCheck();
				}
			}
		};

		scrollCheckTask = new Runnable() {
			public void run() {
				synchronized (lock) {
					if (scrollPending) {
						// More scroll events came in, check again after they settle
						scrollPending = false;
						isScrolling = true;
						postDelayed(scrollEndTask, 5);
					} else {
						isScrolling = false;
					}
				}
			}
		};

		init();
	}

	/**
	 * Moves registration from the old observer to the new one on the current adapter, so this view
	 * never leaves two observers registered; a null observer only unregisters.
	 */
	public void setDataSetObserver(DataSetObserver _observer) {
		if (adapter != null && dataSetObserver != null) adapter.unregisterDataSetObserver(dataSetObserver);
		dataSetObserver = _observer;
		if (adapter != null && dataSetObserver != null) adapter.registerDataSetObserver(dataSetObserver);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener _listener) {
		scrollChangedListener = _listener;
	}
	
	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Moves the current observer from the old adapter to the new one; with no observer set, only
	 * the field changes.
	 */
	public void setAdapter(BaseAdapter _adapter) {
		if(adapter != null && dataSetObserver != null) adapter.unregisterDataSetObserver(dataSetObserver);
		adapter = _adapter;
		if(adapter != null && dataSetObserver != null) adapter.registerDataSetObserver(dataSetObserver);
	}

	public EfficientHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollEndTask = new Runnable() {
			public void run() {
				isScrolling = false;
				if (!touchActive) {
					startScrollCheck();
				}
			}
		};

		scrollCheckTask = new Runnable() {
			public void run() {
				synchronized (lock) {
					if (scrollPending) {
						// More scroll events came in, check again after they settle
						scrollPending = false;
						isScrolling = true;
						postDelayed(scrollEndTask, 5);
					} else {
						isScrolling = false;
					}
				}
			}
		};

		init();
	}

	public EfficientHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		scrollEndTask = new Runnable() {
			public void run() {
				isScrolling = false;
				if (!touchActive) {
					startScrollCheck();
				}
			}
		};

		scrollCheckTask = new Runnable() {
			public void run() {
				synchronized (lock) {
					if (scrollPending) {
						// More scroll events came in, check again after they settle
						scrollPending = false;
						isScrolling = true;
						postDelayed(scrollEndTask, 5);
					} else {
						isScrolling = false;
					}
				}
			}
		};

		init();
	}

	/**
	 * The touch listener returns false, so events still reach onTouchEvent and normal scrolling.
	 */
	private void init() {
		setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
		setDrawingCacheEnabled(true);
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
				case MotionEvent.ACTION_MOVE :
					touchActive = true;
					break;
				case MotionEvent.ACTION_CANCEL :
				case MotionEvent.ACTION_UP :
					touchActive = false;
					break;
				}
				return false;
			}
		});
		lock = new Object();
		scrollPending = false;
		isScrolling = false;
		touchActive = false;
	}

	/**
	 * Flushes a request deferred during touch: clears it and posts the end task, which starts a
	 * fresh check once the view is untouched.
	 */
	final void endScrollCheck() {
		synchronized (lock) {
			if (scrollPending) {
				scrollPending = false;
				postDelayed(scrollEndTask, 5);
			}
		}
	}

	public void deferScroll() {
		synchronized (lock) {
			// Remembers that a scroll check was requested while one could not start
			scrollPending = true;
		}
	}

	/**
	 * Notifies the adapter on every call, even deferred ones. Trace: called while touched, it sets
	 * scrollPending and returns false; on ACTION_UP endScrollCheck posts scrollEndTask, which
	 * calls here again and now posts scrollCheckTask; that finds nothing pending and sets
	 * isScrolling false.
	 */
	public boolean startScrollCheck() {
		if(getAdapter() instanceof AbsListDataAdapter) {
			((AbsListDataAdapter)getAdapter()).onScroll();
		}	
		
		// Only start a new check when no check is running and the view is not touched
		if (!isScrolling && !touchActive) {
			postDelayed(scrollCheckTask, 5);
			return true;
		} else {
			deferScroll();
			return false;
		}
	}

	/**
	 * Calls super first so scrolling still happens. Any action other than down or move, such as up
	 * or cancel, ends the touch and flushes a deferred check unless a cycle is running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			touchActive = true;
		} else {
			touchActive = false;
			if (!isScrolling) {
				endScrollCheck();
			}
		}
		return res;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollChangedListener!=null) scrollChangedListener.onScrolled(l, t, oldl, oldt);
	}
	
    /**
     * Child width minus the inner width, floored at 0. Example: child 1000, view 400, padding 20
     * and 20 gives 1000 - 360 = 640; with no child it is 0.
     */
    public int getMaxScrollX(){
       return getChildCount() > 0 ? Math.max(0, (getChildAt(0)).getWidth() - (getWidth() - (getPaddingLeft() + getPaddingRight()))) : 0;
    }

	public interface OnScrollChangedListener {
		public void onScrolled(int x, int y, int oldX, int oldY);
	}
}
