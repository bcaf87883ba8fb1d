/*
 * ChartPlotView passes the same AxisMarker to each updateMarker call and reads it right after, so
 * values from an earlier call carry over.
 */
package com.gt.ui.charts.framework;

/**
 * Fills the labels of one axis: reset() when the data is dropped, load() after the data or its
 * range changed, updateMarker() for each grid line while drawing.
 */
public interface AxisMarkerLoader
{
	void reset();

	void load();

	void updateMarker(int gridId, int pos, AxisMarker marker);
}
