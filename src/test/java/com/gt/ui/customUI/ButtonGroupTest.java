/*
 * Checks that ButtonGroup keeps exactly one of its toggle buttons checked and reports each change
 * through one listener, with the button's index in the group.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonGroupTest {

	@Test
	public void oneButtonStaysChecked() {
		final ButtonGroup group = new ButtonGroup();
		ToggleButton[] tabs = new ToggleButton[3];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new ToggleButton(RuntimeEnvironment.getApplication());
			group.addButton(tabs[i]);
		}
		// Checked before the listener is set, so this first change is not heard.
		group.setChecked(0, true);
		final List<String> heard = new ArrayList<String>();
		group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				heard.add(group.indexOf(button) + ":" + checked);
			}
		});

		tabs[2].performClick();
		assertFalse(tabs[0].isChecked());
		assertTrue(tabs[2].isChecked());
		// The old button is reported unchecked before the new one is reported checked.
		assertEquals("[0:false, 2:true]", heard.toString());

		// A click on the checked tab does not uncheck it.
		tabs[2].performClick();
		assertTrue(tabs[2].isChecked());
		// No new calls: clicking the checked button changes nothing and reports nothing.
		assertEquals(2, heard.size());
	}
}
