/*
 * Holder that a loader fills and a plot view reads back; the fields keep their values between
 * fills.
 */
package com.gt.ui.charts.framework;

/**
 * One label of an axis: the value it marks, its position along the axis in pixels and its text.
 */
public class AxisMarker
{
	public double value;

	public float position;

	private String label = "";

	/**
	 * False by default, so a marker stays hidden until a loader shows it.
	 */
	private boolean visible;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
