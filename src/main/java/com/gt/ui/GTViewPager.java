/*
 * ViewPager whose touch handling can be switched off: while swiping is disabled it neither
 * intercepts nor handles touches, so pages change only from code.
 */
package com.gt.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GTViewPager extends ViewPager {

	/**
	 * False by default, so swiping stays off until setSwipeEnable(true) is called.
	 */
	private boolean swipeEnabled;
	
	public void setSwipeEnable(boolean enable) {
		this.swipeEnabled = enable;
	}
		
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.swipeEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.swipeEnabled) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}

	public GTViewPager(Context context) {
		super(context);
	}

	public GTViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
