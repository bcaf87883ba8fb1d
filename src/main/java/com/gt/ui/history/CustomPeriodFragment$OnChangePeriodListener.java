package com.gt.ui.history;

import android.os.Bundle;

public interface CustomPeriodFragment$OnChangePeriodListener
{
	/**
	 * Receives Activity.RESULT_OK with a bundle holding the start and end dates, or 0 with a null
	 * bundle on cancel.
	 */
	public void onPeriodChanged(int statusCode, Bundle bundle);
}
