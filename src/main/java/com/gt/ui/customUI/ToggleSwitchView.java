/*
 * Horizontal pair of equal-width TextViews acting as a two-way switch. init builds the buttons,
 * reads leftText and rightText from XML attributes and paints the starting selection. Clicks go
 * through onClick to setSelectedIndex, which is also how code changes the selection. showSelection
 * repaints both buttons from selectedIndex, and the listener hears only real changes.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.R;
import com.gt.util.PixelConverter;

/**
 * Two-button switch: button 0 on the left, 1 on the right, one of them selected. A tap on the other
 * button selects it when toggling is allowed; setSelectedIndex selects from code. Either way a
 * change of selection is reported to the listener.
 */
public class ToggleSwitchView extends LinearLayout implements View.OnClickListener {
	private final TextView[] buttons = new TextView[2];
	private int selectedIndex = 0;
	private boolean allowToggle = true;
	private OnSwitchToggledListener listener = null;

	public ToggleSwitchView(Context context) {
		super(context);
		init(context, null);
	}

	public ToggleSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		int padding = PixelConverter.dpToPx(getResources(), 8.0f);
		for (int i = 0; i < 2; i++) {
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setPadding(padding, padding, padding, padding);
			button.setOnClickListener(this);
			// A width of 0 with weight 1 gives each button half of the width.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			buttons[i] = button;
		}
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleSwitchView);
			// Only a switch inflated from XML gets its texts here; one built in code starts empty
			// until setLeftBtnText or setRightBtnText is called.
			buttons[0].setText(a.getText(R.styleable.ToggleSwitchView_leftText));
			buttons[1].setText(a.getText(R.styleable.ToggleSwitchView_rightText));
			a.recycle();
		}
		// Paints the initial selection without going through setSelectedIndex, so no listener is
		// told.
		showSelection();
	}

	private void showSelection() {
		for (int i = 0; i < 2; i++) {
			// Both the background and the selected state are set, so drawables keyed to the
			// selected state follow the selection too.
			buttons[i].setBackgroundResource(i == selectedIndex ? R.color.toggle_switch_selected : R.color.toggle_switch_unselected);
			buttons[i].setSelected(i == selectedIndex);
		}
	}

	@Override
	public void onClick(View view) {
		if (allowToggle) {
			// Any view other than button 0 is taken as button 1.
			setSelectedIndex(view == buttons[0] ? 0 : 1);
		}
	}

	public void setSelectedIndex(int index) {
		// Selecting the current index is ignored, so repeated taps on the selected button never
		// reach the listener.
		if (index == selectedIndex) return;
		selectedIndex = index;
		showSelection();
		if (listener != null) listener.onSwitchToggled(this, index);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * False makes taps do nothing; the selection then changes only from code.
	 */
	public void setAllowToggle(boolean allowToggle) {
		this.allowToggle = allowToggle;
	}

	public void setOnSwitchToggledListener(OnSwitchToggledListener listener) {
		this.listener = listener;
	}

	public void setLeftBtnText(String text) {
		buttons[0].setText(text);
	}

	public void setRightBtnText(String text) {
		buttons[1].setText(text);
	}

	public interface OnSwitchToggledListener {
		void onSwitchToggled(ToggleSwitchView view, int whichButtonIndex);
	}
}
