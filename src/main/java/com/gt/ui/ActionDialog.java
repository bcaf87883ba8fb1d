/*
 * Configuration fields are set on the fragment before showDialog and are read when Android builds
 * it: onCreate applies the style and cancelability, onCreateView inflates either layoutId or the
 * shared frame and then calls setupView, and onStart sizes the window. A static set of tags,
 * shared by all instances, keeps one dialog per tag from showDialog until onDismiss removes it.
 * List rows map to codes through itemCodes, which setItems and addItem keep in step with items. A
 * click goes to a listener when one is set; otherwise it closes the dialog.
 */
package com.gt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the app's dialogs. A subclass either gives a whole layout (layoutId) or lets the dialog
 * build a frame of title, content (contentLayoutId, a list of items or a message) and a button bar.
 * setupView runs on the built view; buttons report 0 (positive) and 1 (negative) to the button
 * listener, list items report their position and code to the item action.
 */
public class ActionDialog extends DialogFragment {

	public enum ActionResult { OK, CANCEL }

	/** Tags of the dialogs on screen; a second dialog with the same tag is not shown. */
	private static final Set<String> openTags = new HashSet<String>();

	/**
	 * Set by newInstance or setType and returned by getDialogId; the dialog itself never reads it.
	 */
	protected int dialogId;
	protected String dialogTitle;
	protected int titleId;
	protected String messageText;
	/**
	 * Serves both as the fragment tag passed to show and as the key in the open-tag set; null
	 * skips the duplicate check.
	 */
	protected String dialogTag;
	/**
	 * When non-null, setupContent puts it on the ListView as its tag.
	 */
	protected Object listTag;
	protected int layoutId;
	protected int titleLayoutId;
	protected int contentLayoutId;
	/**
	 * When set, the frame's title bar is replaced by titleLayoutId (if nonzero), and the stock
	 * title text and icon are left alone.
	 */
	protected boolean customTitle;
	protected boolean showTitle = true;
	protected boolean showButtons = true;
	protected boolean showOkButton = true;
	protected boolean showCancelButton = false;
	protected String positiveText;
	protected String negativeText;
	/**
	 * Kept apart from the fragment's own flag, because onCreate applies it again and onStart
	 * combines it with cancelOnTouchOutside.
	 */
	protected boolean cancelable = true;
	protected boolean cancelOnTouchOutside = true;
	protected boolean fullScreen;
	protected boolean fillWidth;
	protected boolean dismissOnOk = true;
	protected boolean checkable;
	protected View buttonBar;
	protected View customContent;
	protected ListView dialogListView;

	private boolean listMode;
	private boolean singleChoice;
	private boolean iconVisible = true;
	/**
	 * Combined with the item action's dismissOnClick: both must be true for a row click to close
	 * the dialog.
	 */
	private boolean dismissOnSelect = true;
	private int[] margins;
	private String[] items;
	/**
	 * Kept index-aligned with items: entry i is the code reported for row i.
	 */
	private final List<Integer> itemCodes = new ArrayList<Integer>();
	private ListAdapter adapter;
	private Object userData;
	private boolean showing;
	/**
	 * The activity given to showDialog, returned by getHostActivity ahead of getActivity; onCreate
	 * fills it from getActivity when showDialog was not used.
	 */
	private Activity hostActivity;
	private DialogItemAction itemAction;
	private AdapterView.OnItemClickListener itemClickListener;
	private DialogBtnClickListener buttonClickListener;
	private DialogDismissedListener dismissedListener;
	private DialogPreDismissListener preDismissListener;
	private DialogInterface.OnDismissListener onDismissListener;

	/**
	 * A list dialog: items are shown as rows, a row click runs action.onItemAction(position,
	 * position). id is handed on as the dialog's id.
	 */
	public static ActionDialog newInstance(int id, String title, String[] items, DialogItemAction action) {
		ActionDialog dlg = new ActionDialog();
		dlg.dialogId = id;
		dlg.dialogTitle = title;
		// A null title hides the title row.
		dlg.showTitle = title != null;
		dlg.setItems(items);
		dlg.listMode = true;
		// List dialogs have no buttons, so a row click is their only action.
		dlg.showButtons = false;
		dlg.setItemAction(action);
		return dlg;
	}

	/** Forgets the dialogs of a former main screen. */
	public static void clearState() {
		// Without this, tags left by dialogs whose onDismiss never ran would keep blocking new
		// dialogs with the same tags.
		synchronized (openTags) {
			openTags.clear();
		}
	}

	public void setType(int type) {
		dialogId = type;
	}

	public int getDialogId() {
		return dialogId;
	}

	public void setDialogTitle(String title) {
		dialogTitle = title;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public void setMessage(String message) {
		messageText = message;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setShowTitle(boolean show) {
		showTitle = show;
	}

	public void setShowButtons(boolean show) {
		showButtons = show;
	}

	public void setShowOkButton(boolean show) {
		showOkButton = show;
	}

	public void setShowCancelButton(boolean show) {
		showCancelButton = show;
	}

	public void setPositiveButton(String text, boolean show) {
		positiveText = text;
		showOkButton = show;
		// The OR keeps the bar shown if the other button already asked for it; hiding one button
		// never hides the bar.
		showButtons |= show;
	}

	public void setNegativeButton(String text, boolean show) {
		// Hiding also drops the text, because setupButtons shows the negative button whenever a
		// text is set.
		negativeText = show ? text : null;
		showCancelButton = show;
		showButtons |= show;
	}

	public void setListMode(boolean listMode) {
		this.listMode = listMode;
	}

	public void setSingleChoice(boolean singleChoice) {
		this.singleChoice = singleChoice;
	}

	public void setIconVisible(boolean visible) {
		iconVisible = visible;
	}

	public void setDismissOnSelect(boolean dismiss) {
		dismissOnSelect = dismiss;
	}

	public void setFillWidth(boolean fill) {
		fillWidth = fill;
	}

	public void setMargins(int left, int top, int right, int bottom) {
		margins = new int[] { left, top, right, bottom };
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		cancelOnTouchOutside = cancel;
		// Applies at once to a dialog that is already built; otherwise onStart applies the stored
		// value.
		if (getDialog() != null)
			getDialog().setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		// Also stored in the field, because onCreate sets the fragment's flag again from it.
		super.setCancelable(cancelable);
	}

	/** Replaces the rows; a null array leaves none, for addItem to fill. */
	public void setItems(String[] items) {
		// The array is cloned, so later edits to the caller's array do not change the rows; the
		// codes reset to the positions 0..n-1.
		this.items = items == null ? new String[0] : items.clone();
		itemCodes.clear();
		for (int i = 0; i < this.items.length; i++)
			itemCodes.add(i);
	}

	/** Appends a row whose click reports code instead of its position. */
	public void addItem(String label, int code) {
		// Grows the array by one on each call; e.g. after setItems with two rows, addItem("X", 7)
		// adds row 2 reporting code 7, while rows 0 and 1 report 0 and 1.
		String[] more = new String[(items == null ? 0 : items.length) + 1];
		if (items != null)
			System.arraycopy(items, 0, more, 0, items.length);
		more[more.length - 1] = label;
		items = more;
		itemCodes.add(code);
		// Adding a row turns on list mode, so the list shows even without setListMode.
		listMode = true;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setItemAction(DialogItemAction action) {
		itemAction = action;
		// Ties the action back to this dialog so onItemAction can reach it through its dialog
		// field.
		if (action != null)
			action.dialog = this;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setButtonClickListener(DialogBtnClickListener listener) {
		buttonClickListener = listener;
		if (listener != null)
			listener.setDialog(this);
	}

	public void setDismissedListener(DialogDismissedListener listener) {
		dismissedListener = listener;
	}

	public void setPreDismissListener(DialogPreDismissListener listener) {
		preDismissListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public Object getUserData() {
		return userData;
	}

	public Activity getHostActivity() {
		return hostActivity != null ? hostActivity : getActivity();
	}

	public Dialog getHostDialog() {
		return getDialog();
	}

	/** True from showDialog until the dialog is dismissed. */
	public boolean isShowing() {
		return showing;
	}

	public void showDialog(Activity activity, FragmentManager fm) {
		if (dialogTag != null) {
			synchronized (openTags) {
				// add returns false when the tag is already open, so a second call returns without
				// showing anything and without changing hostActivity or showing.
				if (!openTags.add(dialogTag))
					return;
			}
		}
		hostActivity = activity;
		showing = true;
		// show commits a fragment transaction, so onCreate and onCreateView run later, not within
		// this call.
		show(fm, dialogTag);
	}

	/** Dismisses the dialog where it is called. */
	public void closeDialog() {
		// dismissAllowingStateLoss lets the dialog close even after the host has saved its state;
		// a fragment with no manager only has its flag reset.
		if (getFragmentManager() != null)
			dismissAllowingStateLoss();
		else
			showing = false;
	}

	/** Dismisses the dialog on the UI thread of activity. */
	public void dismissDialog(Activity activity) {
		if (activity == null) {
			closeDialog();
			return;
		}
		// Lets a background thread close the dialog; with a null activity it is closed on the
		// calling thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeDialog();
			}
		});
	}

	/** Ends the dialog, keeping data as its user data. */
	public void finish(ActionResult result, Object data) {
		// A null data keeps the earlier user data; result is not read here.
		if (data != null)
			userData = data;
		closeDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE drops the platform title, since the frame draws its own title bar.
		setStyle(STYLE_NO_TITLE, getTheme());
		super.setCancelable(cancelable);
		if (hostActivity == null)
			hostActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root;
		// A whole layout skips the frame, so customTitle and contentLayoutId are not used then;
		// each view looked up below is skipped when the layout lacks its id.
		if (layoutId != 0) {
			root = inflater.inflate(layoutId, container, false);
		} else {
			root = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.action_dialog), container, false);
			ViewGroup titleBar = (ViewGroup) root.findViewById(R.id.dialog_title_bar);
			if (customTitle && titleLayoutId != 0) {
				titleBar.removeAllViews();
				inflater.inflate(titleLayoutId, titleBar, true);
			}
			ViewGroup content = (ViewGroup) root.findViewById(R.id.dialog_content);
			if (contentLayoutId != 0) {
				// Inflated against the content group without attaching, so the layout's own layout
				// params are built for that group before addView.
				customContent = inflater.inflate(contentLayoutId, content, false);
				content.addView(customContent);
			}
		}
		buttonBar = root.findViewById(R.id.dialog_button_bar);
		if (buttonBar != null)
			buttonBar.setVisibility(showButtons ? View.VISIBLE : View.GONE);
		// Margins are applied as padding of the root view, in the order left, top, right, bottom.
		if (margins != null)
			root.setPadding(margins[0], margins[1], margins[2], margins[3]);

		TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
		if (titleView != null && !customTitle) {
			String title = dialogTitle;
			// An explicit title string wins over titleId.
			if (title == null && titleId != 0)
				title = getString(titleId);
			titleView.setText(title);
			View titleBar = root.findViewById(R.id.dialog_title_bar);
			boolean shown = showTitle && title != null;
			(titleBar != null ? titleBar : titleView).setVisibility(shown ? View.VISIBLE : View.GONE);
			View icon = root.findViewById(R.id.icon_logo);
			if (icon != null)
				icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
		}
		setupView(root);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog == null)
			return;
		// Touching outside cancels only when the dialog is cancelable at all.
		dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
		Window window = dialog.getWindow();
		// fullScreen fills both dimensions; fillWidth alone fills the width and wraps the height.
		if (window != null && (fullScreen || fillWidth))
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Fills the built view; subclasses look up their own views here after calling super. */
	public void setupView(View view) {
		setupContent(view);
		setupButtons(view);
	}

	public void setupContent(View view) {
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		if (message != null) {
			message.setText(messageText);
			message.setVisibility(messageText != null ? View.VISIBLE : View.GONE);
		}
		ListView list = (ListView) view.findViewById(R.id.dialog_list);
		if (list == null)
			return;
		// With neither list mode nor an adapter the list is hidden; a given adapter shows the list
		// even outside list mode.
		if (!listMode && adapter == null) {
			list.setVisibility(View.GONE);
			return;
		}
		dialogListView = list;
		list.setVisibility(View.VISIBLE);
		if (listTag != null)
			list.setTag(listTag);
		// The default adapter is made once and kept in the field, so items changed after the first
		// build do not reach it.
		if (adapter == null)
			adapter = new ArrayAdapter<String>(view.getContext(),
					GTLayoutMgr.resolveLayoutId(R.layout.text_listitem_primary), items == null ? new String[0] : items);
		list.setAdapter(adapter);
		if (singleChoice)
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				onListItemClick(parent, row, position, id);
			}
		});
	}

	void onListItemClick(AdapterView<?> parent, View row, int position, long id) {
		// A click listener takes over fully: no item action runs and the dialog is not closed.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, row, position, id);
			return;
		}
		boolean dismiss = dismissOnSelect;
		if (itemAction != null) {
			// Positions beyond the code list report the position itself, e.g. rows of a custom
			// adapter that holds more rows than items.
			int code = position < itemCodes.size() ? itemCodes.get(position) : position;
			// Set again before each call, so the action sees the dialog the click came from.
			itemAction.dialog = this;
			itemAction.onItemAction(position, code);
			dismiss &= itemAction.dismissOnClick;
		}
		if (dismiss)
			closeDialog();
	}

	public void setupButtons(View view) {
		Button positive = (Button) view.findViewById(R.id.btn_positive);
		if (positive != null) {
			positive.setVisibility(showOkButton ? View.VISIBLE : View.GONE);
			if (positiveText != null)
				positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The positive button reports 0 and the negative one reports 1.
					onButtonClick(v, 0);
				}
			});
		}
		Button negative = (Button) view.findViewById(R.id.btn_negative);
		if (negative != null) {
			// A cancel text given without setNegativeButton shows the button too.
			negative.setVisibility(showCancelButton || negativeText != null ? View.VISIBLE : View.GONE);
			if (negativeText != null)
				negative.setText(negativeText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClick(v, 1);
				}
			});
		}
	}

	/** Without a listener a button closes the dialog; a listener decides itself. */
	void onButtonClick(View button, int which) {
		if (buttonClickListener != null)
			buttonClickListener.onButtonClick(button, which);
		else
			closeDialog();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The pre-dismiss listener runs before the fragment's own dismissal; the other listeners
		// run after the tag is freed, so they may show a new dialog with the same tag.
		if (preDismissListener != null)
			preDismissListener.onPreDismiss(this);
		super.onDismiss(dialog);
		showing = false;
		if (dialogTag != null) {
			synchronized (openTags) {
				openTags.remove(dialogTag);
			}
		}
		if (onDismissListener != null)
			onDismissListener.onDismiss(dialog);
		if (dismissedListener != null)
			dismissedListener.onDialogDismissed(this);
	}

	/**
	 * Receives the dialog's button clicks: which is 0 for the positive button, 1 for the negative.
	 */
	public static abstract class DialogBtnClickListener {
		private ActionDialog dialog;

		public ActionDialog getDialog() {
			return dialog;
		}

		public void setDialog(ActionDialog dialog) {
			this.dialog = dialog;
		}

		public abstract void onButtonClick(View view, int which);
	}

	/**
	 * Runs when a row is picked: position is the row, code the row's code (its position unless
	 * addItem gave one). The dialog closes afterwards unless dismissOnClick is cleared.
	 */
	public static abstract class DialogItemAction {
		/**
		 * Clearing it keeps the dialog open after the action; closing also needs the dialog's
		 * dismissOnSelect.
		 */
		public boolean dismissOnClick = true;
		public ActionDialog dialog;
		public Object extra;

		public abstract void onItemAction(int position, int code);
	}

	public interface DialogDismissedListener {
		void onDialogDismissed(ActionDialog dialog);
	}

	public interface DialogPreDismissListener {
		void onPreDismiss(ActionDialog dialog);
	}
}
