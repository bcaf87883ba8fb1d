/*
 * Decodes one indicator line from an Archive into its name, its colour and a list of boxed Double
 * values.
 */
package com.gt.ui.charts.indicators;

import com.gt.util.Archive;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of an indicator: its name, colour and values by bar index.
 */
public class SignalLine
{
	/**
	 * values.get(i) is the value at bar i; begin and end are the first and last bars with a
	 * value (NaN before begin).
	 */
	public static class Series
	{
		public int begin;
		public int end;
		public List values = new ArrayList();
	}

	public String name;

	public int color;

	public final Series series = new Series();

	/**
	 * name, colour (ARGB int), begin, end, value count, then that many doubles.
	 */
	public void read(Archive archive)
	{
		name = archive.readString();
		color = archive.readInt();
		series.begin = archive.readInt();
		series.end = archive.readInt();
		int num = archive.readInt();
		// Old values are cleared first, so reading again replaces the series, and a count of 0
		// leaves it empty. begin and end are kept as read and are not checked against the count.
		series.values.clear();
		for (int i = 0; i < num; i++) {
			series.values.add(archive.readDouble());
		}
	}
}
