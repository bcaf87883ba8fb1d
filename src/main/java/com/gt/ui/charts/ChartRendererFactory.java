/*
 * Maps a stored renderer type number to a ChartRendererType, and a type to a new bar renderer for
 * the price chart.
 */
package com.gt.ui.charts;

import com.gt.ui.charts.renderer.AbsChartBarRenderer;
import com.gt.ui.charts.renderer.CandleStickRenderer;
import com.gt.ui.charts.renderer.LineRenderer;
import com.gt.ui.charts.renderer.OhlcRenderer;

/**
 * Chooses the bar renderer of the price chart by type; the type is stored in the account settings
 * by its value.
 */
public class ChartRendererFactory
{
	public enum ChartRendererType {
		/**
		 * These numbers are what the settings save; changing one makes old saved values map to
		 * another type or to null.
		 */
		OHLC(0), CANDLE_STICK(1), LINE(2);

		private final int value;

		private ChartRendererType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** Returns null for an unknown value. */
		public static ChartRendererType fromValue(int value) {
			for (ChartRendererType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	/** Candles for CANDLE_STICK and for no type (the account's type is unknown until loaded). */
	public static AbsChartBarRenderer createRenderer(ChartRendererType type) {
		// A new renderer is created on every call; nothing is cached.
		if (type == ChartRendererType.OHLC) {
			return new OhlcRenderer();
		} else if (type == ChartRendererType.LINE) {
			return new LineRenderer();
		}
		return new CandleStickRenderer();
	}
}
