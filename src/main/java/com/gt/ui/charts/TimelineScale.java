/*
 * Lists the chart's horizontal scales with their bars-per-cell values; ChartFramework multiplies
 * the value by the grid columns to size the window.
 */
package com.gt.ui.charts;

/**
 * Horizontal scale of the chart, stored in the account settings by its value. BRG16 is the
 * default.
 */
public enum TimelineScale
{
	BRG16(16);

	private final int value;

	private TimelineScale(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** Returns null for an unknown value. */
	public static TimelineScale fromValue(int value) {
		for (TimelineScale scale : values()) {
			if (scale.value == value) {
				return scale;
			}
		}
		// ChartFramework.setTimelineScale ignores null, so an unknown saved value keeps the
		// current scale.
		return null;
	}
}
