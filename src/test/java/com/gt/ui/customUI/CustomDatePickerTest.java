/*
 * Checks that CustomDatePicker can be built on an activity and returns the year and day given to
 * updateDate.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerTest {

	@Test
	public void thePickerIsMadeAndTakesADate() {
		CustomDatePicker picker = new CustomDatePicker(Robolectric.setupActivity(Activity.class));
		picker.updateDate(2024, 5, 14);
		assertEquals(2024, picker.getYear());
		assertEquals(14, picker.getDayOfMonth());
	}
}
