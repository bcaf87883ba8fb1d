/*
 * DatePicker that turns its text white as children are added. Each addView overload calls the
 * parent and then applyTextColor. For a ViewGroup child, applyTextColor whitens the edit field of
 * each NumberPicker that findNumberPickers finds and the date colours of a CalendarView among the
 * child's direct children. Only the Context constructor is provided.
 */
package com.gt.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class CustomDatePicker extends DatePicker {
	public CustomDatePicker(Context context) {
		super(context);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		applyTextColor(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		applyTextColor(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		applyTextColor(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		applyTextColor(child);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		applyTextColor(child);
	}

	public void applyTextColor(View view) {
		// Children that are not ViewGroups are left unchanged.
		if (view instanceof ViewGroup) {
			setNumberPickerTextColor((ViewGroup) view);
			setCalendarTextColor((ViewGroup) view);
		}
	}

	@SuppressLint("NewApi")
	private void setCalendarTextColor(ViewGroup viewGroup) {
		CalendarView calendarView = null;
		if (viewGroup != null) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				// Only direct children are checked; if several are CalendarViews, the last one
				// wins.
				calendarView = (child instanceof CalendarView) ? (CalendarView) child : calendarView;
			}
		}
		if (calendarView != null) {
			calendarView.setFocusedMonthDateColor(Color.WHITE);
			calendarView.setUnfocusedMonthDateColor(Color.WHITE);
		}
	}

	private void setNumberPickerTextColor(ViewGroup viewGroup) {
		List<NumberPicker> pickerList = findNumberPickers(viewGroup);
		if (pickerList != null) {
			for (NumberPicker picker : pickerList) {
				EditText edittext = findEditText(picker);
				edittext.setTextColor(Color.WHITE);
			}
		}
	}

	@SuppressLint("NewApi")
	private List findNumberPickers(ViewGroup viewGroup) {
		List<NumberPicker> result = new ArrayList<NumberPicker>();
		if (viewGroup != null) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					result.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List result_lookup = findNumberPickers((ViewGroup) child);
					if (result_lookup.size() > 0) {
						return result_lookup;
					}
				}
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private EditText findEditText(NumberPicker picker) {
		if (picker != null) {
			for (int i = 0; i < picker.getChildCount(); i++) {
				View child = picker.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText) child;
				}
			}
			return null;
		}
		return null;
	}
}
