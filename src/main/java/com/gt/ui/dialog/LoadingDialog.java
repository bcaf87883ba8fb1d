/*
 * ProgressDialog subclass that only passes the activity to its parent constructor.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner dialog shown while a request or download runs.
 */
public class LoadingDialog extends ProgressDialog
{
	public LoadingDialog(Activity activity)
	{
		super(activity);
	}
}
