/*
 * Builds a single-choice list of chart types with no buttons. newInstance reads the names and
 * finds the row of the renderer type saved in GTConfig; setupView then binds the names and checks
 * that row once the list view exists.
 */
package com.gt.ui.charts.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.ui.ActionDialog;
import com.gt.ui.charts.ChartRendererFactory.ChartRendererType;

/**
 * Lists the chart types (R.array.chart_type_list, their ChartRendererType values in
 * R.array.chart_type_list_ids) with the current one checked; a pick runs the caller's action with
 * its position and closes the list.
 */
public class ChartTypeListDialog extends ActionDialog
{
	private String[] names;

	/**
	 * Row to check. It stays -1 when no type is saved or none matches, and then no row is checked.
	 */
	private int checked = -1;

	public static ActionDialog newInstance(Resources res, int id, ActionDialog.DialogItemAction action)
	{
		ChartTypeListDialog dlg = new ChartTypeListDialog();
		dlg.setType(id);
		dlg.setDialogTitle(res.getString(R.string.act_charttype_title));
		dlg.names = res.getStringArray(R.array.chart_type_list);
		dlg.setListMode(true);
		dlg.setSingleChoice(true);
		dlg.setShowButtons(false);
		dlg.setItemAction(action);
		ChartRendererType current = GTConfig.getInstance().getChartRendererType();
		int[] values = res.getIntArray(R.array.chart_type_list_ids);
		// A row of chart_type_list_ids must match the row of chart_type_list at the same index.
		// The loop has no break, so with repeated values the last matching row wins.
		for (int i = 0; i < values.length; i++) {
			if (current != null && values[i] == current.getValue()) {
				dlg.checked = i;
			}
		}
		return dlg;
	}

	@Override
	public void setupView(View view)
	{
		setAdapter(new ArrayAdapter<String>(view.getContext(),
				android.R.layout.simple_list_item_single_choice, names));
		super.setupView(view);
		if (dialogListView != null && checked >= 0) {
			dialogListView.setItemChecked(checked, true);
		}
	}
}
