/*
 * ActionDialog that shows a ListView fed by an inner BaseAdapter over a DynamicListLoader. init
 * must be called before the dialog is shown: it sets the host activity, title, loader and dialog
 * layout, and setupView then wires up the list and its close and refresh buttons. A tap on a row
 * stores it in pickedPosition and reports it as BUTTON_POSITIVE, and the dialog buttons later
 * report that stored row. refresher rebinds the rows and tells the loader, rescheduling itself
 * while autoRefresh is set; onDestroyView cancels it.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

/**
 * List dialog whose rows come from a DynamicListLoader: one row layout, a holder per row made by
 * the loader, and the loader binding row i. A picked row and the buttons are reported to the
 * OnDialogListener; with autoRefresh the rows are bound again every second while shown.
 */
public class DynamicListDialog extends ActionDialog {

	/** Key of the picked row's position in the data handed to the listener. */
	public static final String ALERTDIALOG_ITEM_POSITION = "alertdialog_item_position";

	private static final long REFRESH_INTERVAL = 1000;

	public String[] labels;
	public boolean historyMode;
	public boolean autoRefresh;
	public DynamicListLoader mLoader;

	private Activity activity;
	/**
	 * Default row layout, resolved through GTLayoutMgr. setLayoutRes replaces it and must be
	 * called before any rows are inflated.
	 */
	private int rowLayoutId = GTLayoutMgr.resolveLayoutId(R.layout.dynamic_list_item);
	private boolean autoDismiss;
	/**
	 * Stays -1 until a row is picked, and report then sends no Bundle because which is negative.
	 */
	private int pickedPosition = -1;
	private OnDialogListener dialogListener;

	private final BaseAdapter rows = new BaseAdapter() {
		@Override
		public int getCount() {
			// A null loader gives an empty list.
			return mLoader == null ? 0 : mLoader.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Items are just their positions; the loader owns the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// A holder is made only when a row view is first inflated and is kept in its tag.
			// Recycled rows reuse it, so bindView always gets the holder made for that view.
			if (row == null) {
				row = activity.getLayoutInflater().inflate(rowLayoutId, parent, false);
				row.setTag(mLoader.createHolder(row));
			}
			mLoader.bindView(position, row, row.getTag());
			return row;
		}
	};

	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			// notifyDataSetChanged makes the list call getView again for its rows, which rebinds
			// them from the loader.
			rows.notifyDataSetChanged();
			mLoader.onDataChanged();
			// Rescheduling stops once autoRefresh is cleared or the list is gone.
			if (autoRefresh && dialogListView != null)
				dialogListView.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	public void init(Activity activity, String title, DynamicListLoader loader) {
		this.activity = activity;
		dialogTitle = title;
		mLoader = loader;
		showButtons = false;
		layoutId = GTLayoutMgr.resolveLayoutId(R.layout.dynamic_list_dialog);
	}

	/** The layout of one row. */
	public void setLayoutRes(int layoutId) {
		rowLayoutId = layoutId;
	}

	/** Closes the dialog once a row is picked. */
	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public void setOnDialogListener(OnDialogListener listener) {
		dialogListener = listener;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		dialogListView = (ListView) view.findViewById(R.id.dialog_dl_list);
		dialogListView.setAdapter(rows);
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				pickedPosition = position;
				// A row tap reports at once, before any button is pressed.
				report(OnDialogListener.BUTTON_POSITIVE, position);
				if (autoDismiss)
					closeDialog();
			}
		});
		View close = view.findViewById(R.id.cmm_button_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		View refresh = view.findViewById(R.id.cmm_button_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresher.run();
			}
		});
		// The first tick waits one interval after the view is built.
		if (autoRefresh)
			dialogListView.postDelayed(refresher, REFRESH_INTERVAL);
	}

	/** The buttons report the last picked row with the positive button. */
	@Override
	public void setupButtons(View view) {
		super.setupButtons(view);
		View positive = view.findViewById(R.id.btn_positive);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(OnDialogListener.BUTTON_POSITIVE, pickedPosition);
				closeDialog();
			}
		});
		View negative = view.findViewById(R.id.btn_negative);
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(OnDialogListener.BUTTON_NEGATIVE, pickedPosition);
				closeDialog();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling reports button 0 with which = WHICH_ON_DISMISS (-100). Because which is
		// negative, data is null.
		report(0, OnDialogListener.WHICH_ON_DISMISS);
	}

	@Override
	public void onDestroyView() {
		if (dialogListView != null)
			dialogListView.removeCallbacks(refresher);
		super.onDestroyView();
	}

	private void report(int button, int which) {
		if (dialogListener == null)
			return;
		Bundle data = null;
		// Only a real row position gets a Bundle; -1 (nothing picked) and WHICH_ON_DISMISS both
		// give null data.
		if (which >= 0) {
			data = new Bundle();
			data.putInt(ALERTDIALOG_ITEM_POSITION, which);
		}
		Activity host = getHostActivity();
		// A host that is not a support FragmentActivity gets a null FragmentManager.
		FragmentManager fm = host instanceof android.support.v4.app.FragmentActivity
				? ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager() : null;
		dialogListener.alertDialogResult(host, fm, button, which, data);
	}

	/**
	 * The rows of the list: how many, a holder for a new row view, and binding row index.
	 */
	public interface DynamicListLoader {
		int getCount();

		Object createHolder(View row);

		void bindView(int index, View row, Object holder);

		void onDataChanged();
	}

	/**
	 * Told of a pick (BUTTON_POSITIVE, which = the row, data holding ALERTDIALOG_ITEM_POSITION),
	 * of the buttons and, with which = WHICH_ON_DISMISS, of the dialog being cancelled.
	 */
	public interface OnDialogListener {
		int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
		int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
		int WHICH_ON_DISMISS = -100;

		void alertDialogResult(Activity activity, FragmentManager fm, int buttonPressed, int which, Bundle data);
	}
}
