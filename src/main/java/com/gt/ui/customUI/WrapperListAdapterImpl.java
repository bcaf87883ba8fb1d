/*
 * Abstract base that keeps the adapter passed to its constructor in wrapped, for subclasses that
 * forward the WrapperListAdapter and ListAdapter calls to it.
 */
package com.gt.ui.customUI;

import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Base of list adapters that wrap another adapter; subclasses hand their calls on to wrapped.
 */
public abstract class WrapperListAdapterImpl implements WrapperListAdapter {
	protected ListAdapter wrapped;

	public WrapperListAdapterImpl(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}
}
