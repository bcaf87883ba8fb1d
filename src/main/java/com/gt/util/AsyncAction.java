/*
 * Callback pair run by AsyncActionTask; the int from doInBackground reaches onComplete unchanged.
 */
package com.gt.util;

/**
 * Work for AsyncActionTask: doInBackground runs off the UI thread, onComplete on it with the
 * result.
 */
public interface AsyncAction {

	int doInBackground();

	void onComplete(int result);
}
