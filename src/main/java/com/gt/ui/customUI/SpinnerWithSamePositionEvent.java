/*
 * Spinner that wraps the listener given to setOnAnyPositionSelectedListener, recording the last
 * reported position. It overrides setSelection to call the listener directly when the requested
 * position is that same one. The reported flag tells whether the Spinner delivered a selection
 * during super.setSelection, so one call never reaches the listener twice.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner whose "any position" listener also hears a pick of the item already selected, which a
 * plain Spinner swallows.
 */
public class SpinnerWithSamePositionEvent extends Spinner {
	private AdapterView.OnItemSelectedListener anyPositionListener = null;
	/**
	 * The position the listener heard last, -1 before the first.
	 */
	private int reportedPosition = -1;
	private boolean reported = false;

	public SpinnerWithSamePositionEvent(Context context) {
		super(context);
	}

	public SpinnerWithSamePositionEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerWithSamePositionEvent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnAnyPositionSelectedListener(final AdapterView.OnItemSelectedListener listener) {
		anyPositionListener = listener;
		// The wrapper is registered instead of the caller's listener, so every report from the
		// Spinner also updates reportedPosition.
		setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				reportedPosition = position;
				reported = true;
				listener.onItemSelected(parent, view, position, id);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				reportedPosition = -1;
				listener.onNothingSelected(parent);
			}
		});
	}

	@Override
	public void setSelection(int position) {
		boolean same = position == reportedPosition;
		// Reset before super.setSelection, so that only a report made during that call counts.
		reported = false;
		super.setSelection(position);
		// A new position reaches the listener through the Spinner itself; the same one is reported
		// here unless the Spinner already did.
		if (same && !reported && anyPositionListener != null) {
			// For example, with position 2 already reported, setSelection(2) leaves the Spinner
			// silent and reported false, so the listener hears 2 from here.
			anyPositionListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
