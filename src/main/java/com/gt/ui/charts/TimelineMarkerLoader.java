/*
 * Labels time-axis markers with the date or date-time of the bar at each grid step of the
 * framework's quote display. Only every other step is shown, counted from the first bar when the
 * data fills fewer than two cells, otherwise from step zero. One Date instance is reused for every
 * label.
 */
package com.gt.ui.charts;

import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.Periodicity;
import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.AxisMarkerLoader;
import com.gt.util.StringFormatter;

import java.util.Date;

public class TimelineMarkerLoader implements AxisMarkerLoader {
	
	private ChartFramework framework;
	private Date currentDate;
	/**
	 * -1 means no anchor; load sets it once and only reset clears it.
	 */
	private int firstBarIndex = -1;
	private boolean useDateOnly = false;
	
	public TimelineMarkerLoader(ChartFramework framework) {
		this.framework = framework;		
		this.currentDate = new Date();
	}
	
	@Override
	public void reset() {
		firstBarIndex = -1;
	}

	@Override
	public void load() {
		// The anchor is taken only when fewer than two cells' worth of bars are shown.
		if (firstBarIndex < 0) {
			int bars = framework.getBarsPerCell();
			QuotesDispInfo qdi = this.framework.getQuotesDispInfo();
			if (qdi.count < bars * 2) {
				firstBarIndex = qdi.quoteList.firstIndex;
			}
		}
		useDateOnly = false;
		Periodicity period = framework.getPeriodicity();
		// Periodicity groups 3 and above show the date without time.
		if (period != null && period.getGroup() >= 3) {
			// force to use date only for such period of data
			useDateOnly = true;
		}
	}

	@Override
	public void updateMarker(int step, int pos, AxisMarker marker) {
		// The marker sits pos cells from the left; its bar is step × bars-per-cell, e.g. 5 bars
		// and step 3 give bar 15.
		marker.position = framework.getCellWidth() * pos;
        QuotesDispInfo qdsi = framework.getQuotesDispInfo();
        int bars = framework.getBarsPerCell();
        int idx = step * bars;
        BarInfo bar = qdsi.getBar(idx);
        if (bar != null) {
        	currentDate.setTime(bar.getTime());
            if (useDateOnly) {
                marker.setLabel(StringFormatter.formatDate(currentDate));
        	} else {
        		marker.setLabel(StringFormatter.formatDateTime(currentDate));
        	}
            marker.setVisible(true);
        } else {
        	marker.setLabel("");
        	marker.setVisible(false);
        }
        // Markers at pos at or past grid columns + 2 are hidden.
        final int maxTickers = framework.getGridColumnCount() + 2;
        if (firstBarIndex >= 0) {
	        // The offset counts cells from the anchor with Java's truncating division. With anchor
	        // 2, 5 bars and idx 15, off is 13/5 = 2, which is even, so the marker shows.
	        int off = (idx - firstBarIndex) / bars;
	        if (off < 0) {
	        	marker.setVisible(false);
	        } else if ((off & 0x01) != 0 || pos >= maxTickers) {
	        	marker.setVisible(false);
	        } else {
	        	marker.setVisible(true);
	        }
        } else {
        	// Without an anchor, odd steps are hidden.
        	if ((step & 0x01) != 0 || pos >= maxTickers) {
	        	marker.setVisible(false);
	        } else {
	        	marker.setVisible(true);
	        }
        }
	}

}
