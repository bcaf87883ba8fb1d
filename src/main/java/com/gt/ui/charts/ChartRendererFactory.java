package com.gt.ui.charts;

/**
 * Chooses the bar renderer of the price chart by type; the type is stored in the account settings
 * by its value.
 */
public class ChartRendererFactory
{
	public enum ChartRendererType {
		CANDLE_STICK(1);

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
}
