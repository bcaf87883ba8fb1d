/*
 * Turns a held press into repeated clicks. ACTION_DOWN records the view and schedules the repeater
 * on the main looper, and the repeater clicks and then reschedules itself. ACTION_UP or
 * ACTION_CANCEL clears the view and removes any pending run.
 */
package com.gt.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * While a view is held down, repeats its click: first after HOLD_DELAY ms, then every REPEAT_INTERVAL
 * ms until the touch ends. The touch itself is not consumed, so a plain tap still clicks once.
 */
public class OnTouchHoldListener implements View.OnTouchListener {

	private static final long HOLD_DELAY = 500;
	private static final long REPEAT_INTERVAL = 100;

	private final View.OnClickListener clickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View heldView;

	private final Runnable repeater = new Runnable() {
		@Override
		public void run() {
			// A null heldView ends the chain without rescheduling.
			if (heldView != null) {
				clickListener.onClick(heldView);
				handler.postDelayed(this, REPEAT_INTERVAL);
			}
		}
	};

	public OnTouchHoldListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			heldView = view;
			handler.postDelayed(repeater, HOLD_DELAY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			heldView = null;
			handler.removeCallbacks(repeater);
			break;
		}
		// Returning false lets the view's own handling see the touch. A 700 ms hold therefore
		// gives repeat clicks at 500 and 600 ms, plus the view's normal click on release if it has
		// one.
		return false;
	}
}
