/*
 * Drives ExpandCollapseAnimation by hand through applyTransformation on a 120 px high view, and
 * checks the bottom margin and visibility it leaves at set points of a collapse and then of an
 * expand.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandCollapseAnimationTest {

	@Test
	public void collapseHidesTheViewAndExpandShowsItAgain() {
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		View slide = new View(RuntimeEnvironment.getApplication());
		parent.addView(slide, new LinearLayout.LayoutParams(100, 120));
		// Measured to exactly 100 by 120, so the height that the margins follow is known.
		slide.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slide.getLayoutParams();

		ExpandCollapseAnimation collapse = new ExpandCollapseAnimation(slide, 1);
		collapse.applyTransformation(0.5f, new Transformation());
		// Halfway through the collapse the margin is half the height below zero: 0.5 × 120 = 60,
		// so -60.
		assertEquals(-60, params.bottomMargin);
		collapse.applyTransformation(1f, new Transformation());
		assertEquals(-120, params.bottomMargin);
		assertEquals(View.GONE, slide.getVisibility());

		// An expand at its end puts the same LayoutParams back to margin 0 and shows the view
		// again.
		new ExpandCollapseAnimation(slide, 0).applyTransformation(1f, new Transformation());
		assertEquals(0, params.bottomMargin);
		assertEquals(View.VISIBLE, slide.getVisibility());
	}
}
