/*
 * Checks ToggleSwitchView's two-button selection. Taps on its children and setSelectedIndex change
 * the selected index, and the listener installed by newSwitch records each reported index in the
 * shared toggled list. The tests compare that list as a string.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleSwitchViewTest {
	private final List<Integer> toggled = new ArrayList<Integer>();

	private ToggleSwitchView newSwitch() {
		ToggleSwitchView view = new ToggleSwitchView(RuntimeEnvironment.getApplication());
		view.setOnSwitchToggledListener(new ToggleSwitchView.OnSwitchToggledListener() {
			public void onSwitchToggled(ToggleSwitchView v, int index) {
				toggled.add(index);
			}
		});
		return view;
	}

	@Test
	public void tapOnTheOtherButtonSelectsAndReportsIt() {
		ToggleSwitchView view = newSwitch();
		// Child 0 is already selected, so this tap reports nothing; only the tap on child 1 adds
		// an entry.
		view.getChildAt(0).performClick();
		view.getChildAt(1).performClick();
		assertEquals(1, view.getSelectedIndex());
		assertEquals("[1]", toggled.toString());
	}

	@Test
	public void withoutToggleOnlyCodeChangesTheSelection() {
		ToggleSwitchView view = newSwitch();
		view.setAllowToggle(false);
		view.getChildAt(1).performClick();
		assertEquals(0, view.getSelectedIndex());
		// The login screen selects the demo side this way and relies on the report.
		view.setSelectedIndex(1);
		// Setting the same index twice still leaves a single entry, so a repeat is not reported.
		view.setSelectedIndex(1);
		assertEquals(1, view.getSelectedIndex());
		assertEquals("[1]", toggled.toString());
	}
}
