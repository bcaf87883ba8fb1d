/*
 * Autocomplete text field that returns its own EditTextContextMenuInfo whenever a context menu
 * opens, so a menu handler can reach the field through targetView. setAutoCompleteList wraps a
 * string array in a one-line dropdown adapter.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Text field whose context menu names the field it was opened on, and which can suggest values
 * from a list.
 */
public class EditTextCustomMenu extends AutoCompleteTextView {

	public EditTextCustomMenu(Context context) {
		super(context);
	}

	public EditTextCustomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextCustomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Suggestions shown from the first typed character; null removes them.
	 */
	public void setAutoCompleteList(String[] list) {
		setThreshold(1);
		setAdapter(list == null ? null : new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, list));
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// A new info object is built for each menu, holding this view as targetView.
		return new EditTextContextMenuInfo(this);
	}

	/**
	 * Menu info of a context menu opened on an EditTextCustomMenu.
	 */
	public static class EditTextContextMenuInfo implements ContextMenu.ContextMenuInfo {
		public TextView targetView;

		public EditTextContextMenuInfo(TextView targetView) {
			this.targetView = targetView;
		}
	}
}
