/*
 * Picks each drop-down row's layout by the parity of its position, while the closed spinner view
 * keeps the constructor's resource. Both drop-down layouts start as that resource, so all rows
 * look alike until setDropDownResources is called.
 */
package com.gt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * String adapter for spinners whose drop-down rows alternate between two layouts (each a TextView
 * root).
 */
public class GTArrayAdapter extends ArrayAdapter<String> {

	private int dropDownResource;
	private int dropDownAltResource;

	public GTArrayAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
		dropDownResource = dropDownAltResource = resource;
	}

	public void setDropDownResources(int resource, int altResource) {
		dropDownResource = resource;
		dropDownAltResource = altResource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Even positions use resource and odd ones altResource; e.g. rows 0 and 2 take the first
		// layout, rows 1 and 3 the second.
		int resource = position % 2 == 0 ? dropDownResource : dropDownAltResource;
		// A new view is inflated every time and convertView is not reused, so a recycled row of
		// the other layout never shows up.
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(resource, parent, false);
		view.setText(getItem(position));
		return view;
	}
}
