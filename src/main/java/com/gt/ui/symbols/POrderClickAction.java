/*
 * Narrows MOrderClickAction to types 1 to 3: six rows of limit, stop and pending orders.
 */
package com.gt.ui.symbols;

import android.support.v4.app.Fragment;

/**
 * Pending order for one product: limit, stop or stop-limit, buy or sell.
 */
public class POrderClickAction extends MOrderClickAction
{
	public POrderClickAction(Fragment fragment)
	{
		super(fragment);
		firstType = 1;
		typeCount = 3;
	}
}
