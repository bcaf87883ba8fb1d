/*
 * A ListPreference whose dialog also gets a cancel button; the null listener leaves the default
 * behaviour of dismissing the dialog.
 */
package com.gt.ui.customUI;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.gt.R;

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
		builder.setNegativeButton(R.string.btn_cancel, null);
	}

}
