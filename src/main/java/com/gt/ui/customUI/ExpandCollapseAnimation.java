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

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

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
