/*
 * Holds plot-wide layout values for the views to read and draws nothing itself. Subclasses supply
 * the data set and notify through the protected listener field.
 */
package com.gt.ui.charts.framework;

import com.gt.util.DataSetWindowRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * What a plot with an x and a y axis shares with its views: the insets of the plot area, the grid,
 * the values marked on the y axis and the listener told of changes.
 */
public abstract class BaseXYPlot
{
	public interface OnChartUpdateListener
	{
		/** The part of the data in view changed. */
		void onWindowChanged(DataSetWindowRequest window);

		/** The data changed. */
		void onChartUpdated(BaseXYPlot plot);
	}

	private int leftInset;

	private int rightInset;

	/**
	 * Both grid counts start at 4 and have no setter here.
	 */
	private int gridRowCount = 4;

	private int gridColumnCount = 4;

	private List<Double> yMarkers = new ArrayList<Double>();

	/**
	 * Null until setChartUpdateListener is called, so check it before calling it.
	 */
	protected OnChartUpdateListener chartUpdateListener;

	public abstract DataSetXY getDataSet();

	public int getLeftInset()
	{
		return leftInset;
	}

	public void setLeftInset(int leftInset)
	{
		this.leftInset = leftInset;
	}

	public int getRightInset()
	{
		return rightInset;
	}

	public void setRightInset(int rightInset)
	{
		this.rightInset = rightInset;
	}

	public int getGridRowCount()
	{
		return gridRowCount;
	}

	public int getGridColumnCount()
	{
		return gridColumnCount;
	}

	public List<Double> getYMarkers()
	{
		return yMarkers;
	}

	public void setYMarkers(List<Double> yMarkers)
	{
		// Stores the given list itself, not a copy, so later changes by the caller show through
		// getYMarkers.
		this.yMarkers = yMarkers;
	}

	public void setChartUpdateListener(OnChartUpdateListener listener)
	{
		this.chartUpdateListener = listener;
	}
}
