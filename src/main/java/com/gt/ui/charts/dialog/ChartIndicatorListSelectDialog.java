/*
 * Builds a two-section list: the items[0] title with the main chart formulars, then the items[1]
 * title with the lower pane formulars. It edits working copies of the chosen ids held in GTConfig,
 * and clicks toggle ids in those copies and redraw the rows. The first button writes the copies
 * back and saves them, and any button closes, so cancelling leaves GTConfig as it was. Each
 * formular row opens SettingDialog, which edits that formular's parameters and line colours the
 * same way.
 */
package com.gt.ui.charts.dialog;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.AnalysisIndicatorMgr.FormularKindIndex;
import com.gt.trade.ProductPrecision;
import com.gt.ui.ActionDialog;
import com.gt.ui.ColorPickerDialog;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the chart's indicators: any number of main chart formulars (drawn over the bars) and at
 * most one lower pane formular, listed under the two group titles given as items, each with a
 * button to its settings. OK saves both lists through GTConfig and tells the chart.
 */
public class ChartIndicatorListSelectDialog extends ActionDialog implements AdapterView.OnItemClickListener
{
	private FragmentActivity activity;

	private String productCode;

	/** Group titles (String) and formulars (FormularKindIndex); lower pane rows from inferiorStart. */
	private final List<Object> rows = new ArrayList<Object>();

	/**
	 * Index of the items[1] title row: rows before it are main chart rows, rows after it lower
	 * pane rows.
	 */
	private int inferiorStart;

	/**
	 * Copied from GTConfig, so selections stay local until apply.
	 */
	private final List<String> superiors = new ArrayList<String>();

	private final List<String> inferiors = new ArrayList<String>();

	private final RowAdapter rowAdapter = new RowAdapter();

	/** productCode is the charted product; the formulars are the same for every product. */
	public static ActionDialog newInstance(FragmentActivity activity, int id, String productCode, String title, String[] items)
	{
		final ChartIndicatorListSelectDialog dlg = new ChartIndicatorListSelectDialog();
		dlg.activity = activity;
		dlg.productCode = productCode;
		dlg.setType(id);
		dlg.setDialogTitle(title);
		dlg.setListMode(true);
		dlg.setShowCancelButton(true);
		dlg.setAdapter(dlg.rowAdapter);
		dlg.setItemClickListener(dlg);

		AnalysisIndicatorMgr mgr = AnalysisIndicatorMgr.instance();
		mgr.getFormularLists();
		// items needs at least two entries, the two group titles.
		dlg.rows.add(items[0]);
		dlg.rows.addAll(mgr.getSuperiorFormularList());
		dlg.inferiorStart = dlg.rows.size();
		dlg.rows.add(items[1]);
		dlg.rows.addAll(mgr.getInferiorFormularList());
		dlg.superiors.addAll(GTConfig.getInstance().getSuperiorFormulars());
		dlg.inferiors.addAll(GTConfig.getInstance().getInferiorFormulars());

		dlg.setButtonClickListener(new DialogBtnClickListener() {
			@Override
			public void onButtonClick(View view, int which) {
				// Button 0 saves; every button closes the dialog.
				if (which == 0) {
					dlg.apply();
				}
				dlg.closeDialog();
			}
		});
		return dlg;
	}

	/** A main chart formular toggles; a lower pane formular replaces the chosen one, or clears it. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!(rows.get(position) instanceof FormularKindIndex)) {
			return;
		}
		String formular = ((FormularKindIndex) rows.get(position)).id;
		if (position < inferiorStart) {
			// remove returns false when the id was not chosen, so the same click adds it, which
			// makes a toggle.
			if (!superiors.remove(formular)) {
				superiors.add(formular);
			}
		} else {
			boolean chosen = inferiors.contains(formular);
			// Clearing first keeps at most one lower pane formular. With A chosen, clicking B
			// gives [B] and clicking A gives [].
			inferiors.clear();
			if (!chosen) {
				inferiors.add(formular);
			}
		}
		rowAdapter.notifyDataSetChanged();
	}

	private void apply()
	{
		GTConfig config = GTConfig.getInstance();
		// The config's own lists are emptied and refilled in place, and both are saved before
		// listeners are told.
		config.getSuperiorFormulars().clear();
		config.getSuperiorFormulars().addAll(superiors);
		config.getInferiorFormulars().clear();
		config.getInferiorFormulars().addAll(inferiors);
		config.saveSuperiorFormulars();
		config.saveInferiorFormulars();
		config.notifyFormularsChanged();
	}

	private class RowAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return rows.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rows.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// Together with isEnabled, this keeps the group title rows from being clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return rows.get(position) instanceof FormularKindIndex;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(
						GTLayoutMgr.resolveLayoutId(R.layout.listitem_idr), parent, false);
			}
			Object row = rows.get(position);
			boolean formular = row instanceof FormularKindIndex;
			// The lower pane title itself sits at inferiorStart, so only the rows after it get
			// radio buttons.
			boolean inferior = position > inferiorStart;
			TextView text = (TextView) view.findViewById(R.id.idr_list_item_text);
			CheckBox check = (CheckBox) view.findViewById(R.id.idr_list_item_checked);
			RadioButton radio = (RadioButton) view.findViewById(R.id.idr_list_item_rbtn);
			Button setting = (Button) view.findViewById(R.id.idr_list_item_setting);
			// Every control is set on each bind, because recycled views pass between title rows
			// and formular rows.
			text.setTypeface(null, formular ? Typeface.NORMAL : Typeface.BOLD);
			check.setVisibility(formular && !inferior ? View.VISIBLE : View.GONE);
			radio.setVisibility(formular && inferior ? View.VISIBLE : View.GONE);
			setting.setVisibility(formular ? View.VISIBLE : View.GONE);
			if (!formular) {
				text.setText((String) row);
				return view;
			}
			final FormularKindIndex kind = (FormularKindIndex) row;
			text.setText(kind.id + "  " + kind.name);
			check.setChecked(superiors.contains(kind.id));
			radio.setChecked(inferiors.contains(kind.id));
			// Replaced on each bind, so a recycled view opens the settings of the formular it now
			// shows.
			setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingDialog.newInstance(kind, productCode).showDialog(activity, getFragmentManager());
				}
			});
			return view;
		}
	}

	/**
	 * The parameters of one formular and the colours of its computed lines; OK hands the changes
	 * to AnalysisIndicatorMgr and tells the chart to compute its indicators again.
	 */
	public static class SettingDialog extends ActionDialog implements ColorPickerDialog.OnColorChangedListener
	{
		private String formularId;

		/**
		 * Copies of the formular's parameter groups; the edits reach AnalysisIndicatorMgr only
		 * through apply.
		 */
		private double[][] parameters;

		private final List<EditText> inputs = new ArrayList<EditText>();

		/** The colour of each computed line, as picked. */
		private int[] colors = new int[0];

		/**
		 * The line whose colour picker is open; colorChanged writes to this line and its preview.
		 */
		private int pickedLine;

		private View pickedPreview;

		/** An indicator not drawn yet is computed over productCode's bars for its lines. */
		static SettingDialog newInstance(FormularKindIndex kind, String productCode)
		{
			final SettingDialog dlg = new SettingDialog();
			dlg.formularId = kind.id;
			dlg.setDialogTitle(kind.id + "  " + kind.name);
			dlg.contentLayoutId = GTLayoutMgr.resolveLayoutId(R.layout.dialog_idr_setting);
			dlg.setShowCancelButton(true);
			AnalysisFormularContent content = AnalysisIndicatorMgr.instance().getFormularContent(kind.id);
			// No content gives no parameter groups, so the copy loop below is skipped.
			dlg.parameters = new double[content == null ? 0 : content.parameters.length][];
			for (int i = 0; i < dlg.parameters.length; i++) {
				// Each group is cloned, so editing the dialog's arrays leaves the formular content
				// unchanged.
				dlg.parameters[i] = content.parameters[i].clone();
			}
			AnalysisIndicator indicator = AnalysisIndicatorMgr.instance().getIndicator(kind.id);
			if (indicator == null) {
				indicator = AnalysisIndicatorMgr.instance().calcIndicator(QuoteMgr.obtainQuoteMgr(productCode), kind.id);
			}
			// With no indicator, colors stays empty and no colour rows are built.
			if (indicator != null) {
				dlg.colors = new int[indicator.lines.size()];
				for (int k = 0; k < dlg.colors.length; k++) {
					dlg.colors[k] = ((SignalLine) indicator.lines.get(k)).color;
				}
			}
			dlg.setButtonClickListener(new DialogBtnClickListener() {
				@Override
				public void onButtonClick(View view, int which) {
					if (which == 0) {
						dlg.apply();
					}
					dlg.closeDialog();
				}
			});
			return dlg;
		}

		@Override
		public void setupView(View view)
		{
			super.setupView(view);
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			ViewGroup params = (ViewGroup) view.findViewById(R.id.idr_param_container);
			String label = view.getResources().getString(R.string.idr_setting_attr);
			// setupView can run again for a new view. Clearing keeps inputs in step with the rows
			// just built, which apply reads by position.
			inputs.clear();
			for (int i = 0; i < parameters.length; i++) {
				for (int j = 0; j < parameters[i].length; j++) {
					// Labels number the groups only when there are several: groups [[12, 26], [9]]
					// give 1-1, 1-2 and 2-1, while a single group [14] gives 1.
					View row = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.listitem_idr_param), params, false);
					((TextView) row.findViewById(R.id.idr_numeric_param_name)).setText(
							label + " " + (parameters.length > 1 ? (i + 1) + "-" : "") + (j + 1));
					EditText input = (EditText) row.findViewById(R.id.idr_numeric_param_input);
					input.setText(ProductPrecision.formatTrimmed(0, 4, parameters[i][j]));
					inputs.add(input);
					params.addView(row);
				}
			}
			ViewGroup lines = (ViewGroup) view.findViewById(R.id.idr_colors_container);
			AnalysisIndicator indicator = AnalysisIndicatorMgr.instance().getIndicator(formularId);
			// Bounded by both colors and the indicator's current lines, and builds nothing when
			// getIndicator finds no indicator for formularId.
			for (int k = 0; indicator != null && k < colors.length && k < indicator.lines.size(); k++) {
				final int line = k;
				View row = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.listitem_idr_line), lines, false);
				((TextView) row.findViewById(R.id.idr_line_name)).setText(((SignalLine) indicator.lines.get(k)).name);
				final View preview = row.findViewById(R.id.idr_line_color_preview);
				preview.setBackgroundColor(colors[k]);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remembered for colorChanged, which goes by these rather than by its
						// colour key.
						pickedLine = line;
						pickedPreview = preview;
						ColorPickerDialog.newInstance(SettingDialog.this, colors[line],
								AnalysisIndicator.getDefaultLineColors()).show(getFragmentManager(), "idr_line_color");
					}
				});
				lines.addView(row);
			}
		}

		@Override
		public void colorChanged(int colorKey, int color)
		{
			colors[pickedLine] = color;
			pickedPreview.setBackgroundColor(color);
		}

		/** Values that don't parse keep the parameter as it was. */
		private void apply()
		{
			AnalysisIndicatorMgr mgr = AnalysisIndicatorMgr.instance();
			// n walks inputs in the same group-then-parameter order in which setupView added them.
			int n = 0;
			for (int i = 0; i < parameters.length; i++) {
				for (int j = 0; j < parameters[i].length; j++) {
					try {
						mgr.setFormularParameter(formularId, i, j,
								Double.parseDouble(inputs.get(n).getText().toString().trim()));
					} catch (NumberFormatException e) {
					}
					n++;
				}
			}
			// Submitted once after every parameter is set; then the colours are applied and the
			// chart is told to compute again.
			mgr.submitFormularParameterChanges(formularId);
			for (int k = 0; k < colors.length; k++) {
				mgr.setLineColor(formularId, k, colors[k]);
			}
			GTConfig.getInstance().notifyFormularsChanged();
		}
	}
}
