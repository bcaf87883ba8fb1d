/*
 * Keeps the business mode set through setBusMode and passes resource ids through resolveLayoutId,
 * which returns each id unchanged whatever the mode.
 */
package com.gt.clientcore;

/**
 * Resolves the resource id to use for the current business mode. An id without a mode-specific
 * alternative (every one so far, layouts and view ids alike) comes back unchanged.
 */
public class GTLayoutMgr {

	private static final GTLayoutMgr instance = new GTLayoutMgr();

	private static int busMode;

	public static GTLayoutMgr getInstance() {
		return instance;
	}

	public static void setBusMode(int mode) {
		busMode = mode;
	}

	public static int resolveLayoutId(int resId) {
		return resId;
	}
}
