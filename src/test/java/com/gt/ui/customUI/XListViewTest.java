/*
 * Checks the pull gestures of XListView. setUp gives it a three-item adapter, a listener that logs
 * "refresh" or "more" into calls, and a 480 by 800 layout. pull replays a down, move and up drag
 * whose length decides which callback fires, if any.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.gt.ui.customUI.XListView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private final List<String> calls = new ArrayList<String>();
	private XListView list;

	@Before
	public void setUp() {
		list = new XListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Measured and laid out so touch events land on a list with real bounds.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void pull(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// The up event stays at the move's position, so the drag length is toY - fromY.
		float[] ys = { fromY, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void pullDownPastTheHeaderRefreshes() {
		// A 50 px pull down is too short to trigger a refresh; a 400 px pull is enough.
		pull(100, 150);
		assertEquals("[]", calls.toString());
		pull(100, 500);
		assertEquals("[refresh]", calls.toString());
	}

	@Test
	public void pullUpAtTheBottomLoadsMoreWhenEnabled() {
		// With pull-load off, the same 400 px upward drag does nothing; turned on, it reports one
		// load.
		list.setPullLoadEnable(false);
		pull(500, 100);
		assertEquals("[]", calls.toString());
		list.setPullLoadEnable(true);
		pull(500, 100);
		assertEquals("[more]", calls.toString());
	}
}
