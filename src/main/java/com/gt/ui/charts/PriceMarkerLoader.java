/*
 * Builds the price labels of the y axis. load spaces values evenly from the data set's minimum to
 * maximum at the product's price precision and stores them on the plot. updateMarker later fills
 * each axis marker from that stored list. reset does nothing.
 */
package com.gt.ui.charts;

import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.AxisMarkerLoader;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.util.DoubleConverter;

import java.util.ArrayList;
import java.util.List;

public class PriceMarkerLoader implements AxisMarkerLoader {
	
	private BaseXYPlot plot;

	public PriceMarkerLoader(BaseXYPlot plot) {
		this.plot = plot;
	}
	
	@Override
	public void reset() {

	}

	@Override
	public void load() {
		// The plot passed to the constructor must be a ChartFramework.
		ChartFramework frame = (ChartFramework)this.plot;
		int pricePrec = frame.getPricePrecision();
		DataSetXY dataSet = this.plot.getDataSet();
		int pads = this.plot.getGridRowCount();
		
		// The loop runs grid rows + 2 times while the step divides the range by the row count.
		// With 4 rows, min 1.00, max 1.20 and precision 2, the step is 0.05, giving 1.00 to 1.20;
		// the sixth value 1.25 exceeds the maximum and is skipped, leaving 5 values.
		pads += 2;
		double stepY = (dataSet.maxY - dataSet.minY) / (pads - 2);
		stepY = DoubleConverter.ceilToPrecision(pricePrec, stepY);
		double startY = DoubleConverter.toPrecisionValue(pricePrec, dataSet.minY);
		double endY = DoubleConverter.toPrecisionValue(pricePrec, dataSet.maxY);
		// Sentinel below any real price, so the first value is not taken for a duplicate.
		double prevY = -1000000;
		List<Double> yValues = new ArrayList<Double>();
		yValues.clear();
		for (int i = 0; i < pads; i++) {
			double y = startY;

			// firstly ensure the y is a precise value
			y = DoubleConverter.toPrecisionValue(pricePrec, y);
			
			// A value equal to the previous one after rounding, or past the rounded maximum, is
			// skipped and the previous value kept.
			if (!DoubleConverter.isEqualAtPrecision(y, prevY, pricePrec) &&
			!DoubleConverter.isGreaterAtPrecision(startY, endY, pricePrec)) {
				yValues.add(dataSet.toAxisValue(y));
			} else {
				y = prevY;
			}
			prevY = y;
			startY += stepY;
		}
		this.plot.setYMarkers(yValues);
	}

	/**
	 * A position beyond the stored list hides its marker; a grid id outside 0 to rows + 1 is
	 * labelled but hidden.
	 */
	@Override
	public void updateMarker(int gridId, int pos, AxisMarker marker) {
		DataSetXY dataSet = ((ChartFramework)this.plot).getQuotesDispInfo();
		List<Double> markers = this.plot.getYMarkers();
		if (pos >= markers.size()) {
			marker.setVisible(false);
			return;
		}
		marker.value = markers.get(pos);
		marker.setLabel(dataSet.formatAxisValue(marker.value));
		if (gridId < 0 || gridId >= (this.plot.getGridRowCount() + 2)) {
			marker.setVisible(false);
		} else {
			marker.setVisible(true);
		}
	}

}
