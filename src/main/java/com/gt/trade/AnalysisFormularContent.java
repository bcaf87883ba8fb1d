/*
 * Holds one formular read from an Archive: its id, its name and a jagged array with one row of
 * parameters per indicator. read takes the fields in a fixed order, so the archive must hold them
 * in exactly that order.
 */
package com.gt.trade;

import com.gt.util.Archive;

/**
 * The definition of one formular: id, name and the parameters of each of its indicators, as
 * AnalysisIndicatorMgr.setFormularParameter(id, indicator, param, value) addresses them.
 */
public class AnalysisFormularContent
{
	public String id;

	public String name;

	public double[][] parameters = new double[0][];

	/**
	 * id, name, indicator count, then per indicator a parameter count and that many doubles.
	 */
	public void read(Archive archive)
	{
		id = archive.readString();
		name = archive.readString();
		// A count of 0 leaves an empty array, the same as the initial value; a negative count
		// makes the allocation throw.
		parameters = new double[archive.readInt()][];
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = new double[archive.readInt()];
			for (int j = 0; j < parameters[i].length; j++) {
				parameters[i][j] = archive.readDouble();
			}
		}
	}
}
