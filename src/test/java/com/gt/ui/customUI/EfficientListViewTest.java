/*
 * Checks that EfficientListView holds back a refresh asked for while the list is being touched.
 * The anonymous adapter counts its refreshData and notifyDataSetChanged calls. The test presses
 * down, posts a refresh and sees none, lifts the finger, drains the main looper, and then expects
 * exactly one reload and one redraw.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gt.ui.AbsListDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EfficientListViewTest {
	/**
	 * Counters the anonymous adapter bumps; as fields of the test they can be changed from inside
	 * it.
	 */
	int refreshed = 0;
	int shown = 0;

	@Test
	public void refreshWaitsUntilTheListIsLetGo() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		EfficientListView list = new EfficientListView(activity);
		list.setAdapter(new AbsListDataAdapter(activity) {
			public int getCount() { return 0; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return null; }
			@Override
			public void refreshData() { refreshed++; }
			@Override
			public void notifyDataSetChanged() { shown++; super.notifyDataSetChanged(); }
		});
		activity.setContentView(list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.postRefresh();
		assertEquals(0, refreshed);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
		// The held refresh runs from the main looper's queue, so the counts are read only after
		// that queue is drained.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, refreshed);
		assertEquals(1, shown);
	}
}
