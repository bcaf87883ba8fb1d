/*
 * RelativeLayout that paints a bar in the paint's colour behind its children. Each setter changes
 * the colour, side or percent and invalidates the view so the bar is redrawn.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that fills a share of its width, behind its children, as a bar: from the left
 * (direction 0) or from the right (direction 1).
 */
public class ProgressRelativeLayout extends RelativeLayout {
	private final Paint paint = new Paint();
	private int direction = 0;
	/**
	 * Percent of the width, 0 to 100.
	 */
	private float currentCount = 0;

	public ProgressRelativeLayout(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; this call turns it back on so the bar gets painted.
		setWillNotDraw(false);
	}

	public ProgressRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setDirection(int direction) {
		this.direction = direction;
		invalidate();
	}

	public void setCurrentCount(float percent) {
		currentCount = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The percent is clamped to 0..100 before scaling. With a width of 200, a value of 25
		// gives 50 px, while 150 gives the full 200.
		float width = getWidth() * Math.max(0f, Math.min(100f, currentCount)) / 100f;
		// Any direction other than 1 fills from the left.
		if (direction == 1) {
			canvas.drawRect(getWidth() - width, 0, getWidth(), getHeight(), paint);
		} else {
			canvas.drawRect(0, 0, width, getHeight(), paint);
		}
		super.onDraw(canvas);
	}
}
