package com.gt.ui.customUI;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class GTListPreference extends ListPreference {

	public GTListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GTListPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// A negative button with a null listener only dismisses the dialog, so the stored value
		// stays unchanged.
		builder.setNegativeButton(2131558528, null);
	}

}
