/*
 * Passes res on and sets no colour; setColor can still fill its slots later.
 */
package com.gt.ui;

import android.content.res.Resources;

/**
 * Empty theme, used before the real themes are built: every colour is 0 (transparent).
 */
public class DummyColorTheme extends ColorTheme
{
	public DummyColorTheme(Resources res)
	{
		super(res);
	}
}
