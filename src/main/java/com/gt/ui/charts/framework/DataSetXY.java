package com.gt.ui.charts.framework;

/**
 * Base of the data sets a plot draws.
 */
public class DataSetXY
{
}
