/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin between minus its
 * measured height and 0. The constructor snapshots the height and layout params and makes the view
 * visible, then each frame rewrites the margin and requests layout.
 */
package com.gt.ui.customUI;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandCollapseAnimation extends Animation {
	private View target;
	private int direction;
	private int fullHeight;
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * Direction 0 expands target from its bottom margin of minus its measured height to 0; any other
	 * direction collapses it and leaves it GONE. Target must sit in a LinearLayout.
	 */
	public ExpandCollapseAnimation(View target, int direction) {
		this.target = target;
		this.direction = direction;
		// Read once here, so the view must already be measured; a height of 0 gives no movement.
		this.fullHeight = target.getMeasuredHeight();
		this.layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
		target.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// Example with fullHeight 200 at time 0.25: expanding gives -200 + 50 = -150, collapsing
		// gives -50.
		if (interpolatedTime < 1f) {
			if (direction == 0)
				layoutParams.bottomMargin = -fullHeight
						+ (int) (fullHeight * interpolatedTime);
			else
				layoutParams.bottomMargin = -(int) (fullHeight * interpolatedTime);

			Log.d("ExpandCollapseAnimation", "anim height "
					+ layoutParams.bottomMargin);
			target.requestLayout();
		} else {
			// The last frame sets the exact end margin, since int truncation can leave earlier
			// frames short; collapsing also hides the view.
			if (direction == 0) {
				layoutParams.bottomMargin = 0;
				target.requestLayout();
			} else {
				layoutParams.bottomMargin = -fullHeight;
				target.setVisibility(View.GONE);
				target.requestLayout();
			}
		}
	}

}
