/*
 * Registers itself as each button's listener and uses the changing flag to tell its own unchecks
 * apart from user clicks. setChecked and the uncheck loop save and restore the flag, so nested
 * callbacks keep it.
 */
package com.gt.ui.customUI;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one of its buttons checked, like a radio group over any CompoundButtons (e.g. ToggleButton
 * tabs). Checking a button unchecks the others; a click on the checked button leaves it checked.
 * The group's listener hears every check and uncheck, with the position from indexOf.
 */
public class ButtonGroup implements CompoundButton.OnCheckedChangeListener {
	private final List<CompoundButton> buttons = new ArrayList<CompoundButton>();
	private CompoundButton.OnCheckedChangeListener listener = null;
	/**
	 * True while the group itself changes a button, so an uncheck then is not undone.
	 */
	private boolean changing = false;

	public void addButton(CompoundButton button) {
		buttons.add(button);
		// Replaces any listener the button already had; the group's listener hears of changes
		// through onCheckedChanged.
		button.setOnCheckedChangeListener(this);
	}

	public int indexOf(CompoundButton button) {
		return buttons.indexOf(button);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public void setChecked(int index, boolean checked) {
		boolean was = changing;
		changing = true;
		// Because changing is set, an uncheck made this way sticks and can leave no button
		// checked.
		buttons.get(index).setChecked(checked);
		changing = was;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked && !changing) {
			// A click on the checked button: it stays checked.
			button.setChecked(true);
			// setChecked(true) re-enters with isChecked true, and that call tells the listener;
			// returning here keeps the listener from hearing the uncheck.
			return;
		}
		if (isChecked) {
			boolean was = changing;
			changing = true;
			// Each uncheck here calls back with changing set, so it is not undone, and the
			// listener hears it.
			for (CompoundButton other : buttons) {
				if (other != button) other.setChecked(false);
			}
			changing = was;
		}
		if (listener != null) listener.onCheckedChanged(button, isChecked);
	}
}
