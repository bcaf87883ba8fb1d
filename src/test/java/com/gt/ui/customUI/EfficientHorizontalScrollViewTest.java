/*
 * Checks that an EfficientHorizontalScrollView's data-set observer hears each adapter change once,
 * when the adapter is set both before and after the observer.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EfficientHorizontalScrollViewTest {
	/**
	 * An instance field so the anonymous observer can increment it; JUnit makes a new instance per
	 * test, so it starts at 0.
	 */
	int changes = 0;

	@Test
	public void theObserverHearsTheAdapterWhicheverIsSetFirst() {
		EfficientHorizontalScrollView view = new EfficientHorizontalScrollView(RuntimeEnvironment.getApplication());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0);
		view.setAdapter(adapter);
		view.setDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes++;
			}
		});
		// The same adapter is set again after the observer; a count of 1 shows the observer is
		// registered once, not once per setAdapter call.
		view.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		assertEquals(1, changes);
	}
}
