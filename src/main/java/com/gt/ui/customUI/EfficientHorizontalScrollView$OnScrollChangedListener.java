package com.gt.ui.customUI;

public interface EfficientHorizontalScrollView$OnScrollChangedListener {
	/**
	 * Receives new x, new y, old x, old y in that order, as onScrollChanged passes them.
	 */
	public void onScrolled(int xPastOffset, int yPastOffset, int xOffset, int yOffset);
}
