package com.gt.util.bundleExtractor;

/**
 * Density buckets from lowest to highest, used to pick image file suffixes.
 */
public enum BundleEntry$ScreenDPI {
	LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI;
}
