/*
 * Drives the main screen's custom action bar from the selected tab's TitleBarController. update
 * copies the controller's title and right button settings onto the bar's views, and it hides the
 * symbol and records buttons every time. The controller passed last is kept, so setPortrait can
 * redraw it with the title shown or left out. Views are looked up by id in the action bar's custom
 * view first, then in the activity.
 */
package com.gt.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The action bar of the main screen: a title and a right button (background and text), set per
 * tab from that tab's TitleBarController. The other buttons show only where a screen turns them on.
 */
public class MainTabTitleBar {

	private final Activity activity;
	private final int titleId, periodTitleId, periodButtonId, symbolButtonId, recordsButtonId, closeRecordsButtonId;
	/**
	 * The controller last passed to update, possibly null; setPortrait redraws from it.
	 */
	private TitleBarController current;
	private boolean portrait = true;

	public MainTabTitleBar(Activity activity, int titleId, int periodTitleId, int periodButtonId,
			int symbolButtonId, int recordsButtonId, int closeRecordsButtonId) {
		this.activity = activity;
		this.titleId = titleId;
		this.periodTitleId = periodTitleId;
		this.periodButtonId = periodButtonId;
		this.symbolButtonId = symbolButtonId;
		this.recordsButtonId = recordsButtonId;
		this.closeRecordsButtonId = closeRecordsButtonId;
	}

	/** Landscape leaves the title out to make room for the side tab row. */
	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
		update(current);
	}

	/** Shows the bar as controller sets it; null hides everything. */
	public void update(TitleBarController controller) {
		current = controller;
		// A null controller becomes a blank one whose flags are false and whose ids are 0, so the
		// title and right button go GONE while their old text and icon stay on the views.
		TitleBarController c = controller != null ? controller : new TitleBarController();
		TextView title = (TextView) find(titleId);
		if (title != null) {
			// 0 means no title resource, so the text already on the view is kept.
			if (c.titleRes != 0)
				title.setText(c.titleRes);
			title.setVisibility(c.titleVisible && portrait ? View.VISIBLE : View.GONE);
		}
		View button = find(periodButtonId);
		if (button != null) {
			button.setVisibility(c.rightButtonVisible ? View.VISIBLE : View.GONE);
			if (c.rightButtonIcon != 0)
				button.setBackgroundResource(c.rightButtonIcon);
			// Set even when null, which removes the previous tab's click handler.
			button.setOnClickListener(c.rightButtonListener);
		}
		TextView buttonText = (TextView) find(periodTitleId);
		if (buttonText != null) {
			buttonText.setVisibility(c.rightButtonVisible ? View.VISIBLE : View.GONE);
			// The size is applied only together with a text; with text id 0 the old text and size
			// remain.
			if (c.rightButtonText != 0) {
				buttonText.setText(c.rightButtonText);
				buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, c.rightButtonTextSize);
			}
		}
		// These buttons are hidden on every update, so a screen that shows them has to do so after
		// calling update.
		for (int id : new int[] { symbolButtonId, recordsButtonId, closeRecordsButtonId }) {
			View v = find(id);
			if (v != null)
				v.setVisibility(View.GONE);
		}
	}

	private View find(int id) {
		// Ids are searched in the custom action bar view first. The activity's own layout is used
		// when there is no action bar, no custom view or no match there.
		View bar = activity.getActionBar() != null ? activity.getActionBar().getCustomView() : null;
		View v = bar != null ? bar.findViewById(id) : null;
		return v != null ? v : activity.findViewById(id);
	}

	/**
	 * What a tab shows in the bar.
	 */
	public static class TitleBarController {
		boolean titleVisible;
		int titleRes;
		boolean rightButtonVisible;
		int rightButtonIcon;
		View.OnClickListener rightButtonListener;
		int rightButtonText;
		float rightButtonTextSize;

		public void setTitleVisible(boolean visible) {
			titleVisible = visible;
		}

		public void setTitle(int titleRes) {
			this.titleRes = titleRes;
		}

		public void setRightButton(boolean visible, int iconRes, View.OnClickListener listener) {
			rightButtonVisible = visible;
			rightButtonIcon = iconRes;
			rightButtonListener = listener;
		}

		public void setRightButtonText(int textRes, float sizeSp) {
			rightButtonText = textRes;
			rightButtonTextSize = sizeSp;
		}
	}
}
