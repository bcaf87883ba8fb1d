/*
 * Checks AdjustableNumericEdit's step buttons against the set minimum, maximum and step, the text
 * of a disabled edit, and which edit the text-change listener reports.
 */
package com.gt.ui.customUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustableNumericEditTest {

	@Test
	public void buttonsStepWithinMinAndMax() {
		AdjustableNumericEdit edit = new AdjustableNumericEdit(RuntimeEnvironment.getApplication());
		edit.setMin(0.1);
		edit.setMax(1);
		edit.setMinSteps(0.1);
		edit.setText("0.95");
		edit.getFineIncButton().performClick();
		// 0.95 plus a fine step stops at the maximum 1 and shows two decimals.
		assertEquals("1.00", edit.getText());
		edit.getFastDecButton().performClick();
		// The fast step down from 1.00 lands on 0.50.
		assertEquals("0.50", edit.getText());
		edit.getFineDecButton().performClick();
		assertEquals("0.40", edit.getText());
		edit.setText("0.2");
		edit.getFineDecButton().performClick();
		edit.getFineDecButton().performClick();
		// Two fine steps down from 0.2 would reach 0.0, but the minimum 0.1 holds.
		assertEquals("0.10", edit.getText());
	}

	@Test
	public void aDisabledEditKeepsTheValueItWasGiven() {
		AdjustableNumericEdit edit = new AdjustableNumericEdit(RuntimeEnvironment.getApplication());
		edit.setValueAndDisable("1");
		// The value keeps the text it was given, without the two-decimal form.
		assertEquals("1", edit.getText());
	}

	@Test
	public void textChangesNameTheEditAroundTheInput() {
		AdjustableNumericEdit edit = new AdjustableNumericEdit(RuntimeEnvironment.getApplication());
		NumberInput bare = new NumberInput(RuntimeEnvironment.getApplication());
		final List<AdjustableNumericEdit> heard = new ArrayList<AdjustableNumericEdit>();
		NumberInput.OnTextChangedListener listener = new NumberInput.OnTextChangedListener() {
			public void onTextChanged(AdjustableNumericEdit changed) {
				heard.add(changed);
			}
		};
		edit.setAfterTextChangedListener(listener);
		bare.setAfterTextChangedListener(listener);
		edit.setText("2");
		bare.setText("3");
		assertSame(edit, heard.get(0));
		// A NumberInput outside any AdjustableNumericEdit reports null to the same listener.
		assertNull(heard.get(1));
	}
}
