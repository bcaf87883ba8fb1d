/*
 * Result dialog showing an icon and title chosen from a success flag, then one body: a custom
 * layout inflated into a view stub, a list of key/value rows, or a plain message. setup (or
 * create) must run before entries are added or the view is built, because it creates the adapter
 * that addEntry, updateEntry and setupView use. The adapter guards its entry list with a lock.
 * refreshAdapter posts the change notice to the UI thread. OnActionListener sends any button click
 * to handleClose.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

import java.util.ArrayList;

public class ActionResultDialog extends ActionDialog {
	private Activity activity;
	private boolean success;
	private String title;
	private TextView titleView;
	private ImageView icon;
	private TextView messageView;
	private ListView listView;
	ActionResultDialog.ResultDialogAdapter adapter;
	private int layoutResId;
	private int iconResId;
	private boolean showIcon;

	public boolean isSuccess() {
		return success;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMessage() {
		return messageText;
	}

	/**
	 * Returns the new entry's index, the list size before appending; for example, the first entry
	 * returns 0.
	 */
	public int addEntry(String key, String value) {
		return adapter.addEntry(key, value);
	}
	
	/**
	 * Changes the stored value only; the list redraws after refreshAdapter.
	 */
	public void updateEntry(int pos, String value) {
		adapter.setEntryValue(pos, value);
	}

	public void setShowIcon(boolean show) {
		showIcon = show;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);

		titleView = (TextView)view.findViewById(R.id.common_dialog_title);
		icon = (ImageView) view.findViewById(R.id.dialog_action_result_icon);
		messageView = (TextView)view.findViewById(R.id.common_dialog_message);
		listView = (ListView)view.findViewById(R.id.common_dialog_scrollview_listview);


		if(showIcon) {
			// titleResId stays 0 when a custom icon is set, so only an explicit title is shown in
			// that case.
			int titleResId = 0;
			if(iconResId!=0){
				icon.setImageResource(iconResId);
			}else if(success){
				icon.setImageResource(R.drawable.def_icon_tips);
				titleResId = R.string.tip_str;
			}else {
				icon.setImageResource(R.drawable.def_icon_warning);
				titleResId = R.string.info_str;
			}
			// An explicit title wins over the default tip or info title picked from the success
			// flag.
			if(title != null){
				titleView.setText(title);
			}else if(titleResId != 0){
				titleView.setText(titleResId);
			}
		} else {
			// Without the icon, the whole icon bar is hidden and the title view is not filled.
			view.findViewById(R.id.dialog_action_result_icon_bar).setVisibility(View.GONE);
		}

		// A custom layout takes precedence over entries and message; the message and icon are
		// hidden, but the list view's visibility is left as is.
		if (layoutResId != 0) {
			ViewStub viewStub = (ViewStub) view.findViewById(R.id.common_dialog_layout_viewstub);
			viewStub.setLayoutResource(layoutResId);
			viewStub.inflate();

			messageView.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
		}else if (null == adapter || adapter.getCount() <= 0) {
			messageView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			messageView.setText(messageText);
		} else {
			messageView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		}
	}
	
	public void refreshAdapter() {
		FragmentActivity activity = getActivity();
		
		if (null == activity)
			return ;
		
		// Notification is posted to the UI thread, so entries may be added from other threads.
		// Nothing happens when getActivity() returns null.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();				
			}
			
		});
	}
	
	public static class ResultDialogAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList entries;
		/**
		 * Guards every read and write of entries, so adapter calls and entry additions on
		 * different threads see a consistent list.
		 */
		private Object lock;
		
		static class DataEntry {
			String key;
			String value;
		}
		
		static class ViewHolder {
			TextView keyView;
			TextView valueView;
		}
		
		public ResultDialogAdapter(Activity activity) {
			this.activity = activity;
			entries = new ArrayList();
			entries.clear();
			lock = new Object();
		}
		
		private int getEntryCount() {
			synchronized(lock) {
				return entries.size();
			}
		}
		
		public DataEntry getEntry(int pos) {
			synchronized(lock) {
				DataEntry entry = null;

				// Out-of-range positions return null, which getView handles by leaving the row's
				// text unchanged.
				if(pos>=0 && pos<entries.size()) {
					entry = (DataEntry)entries.get(pos);
				}

				return entry;
			}
		}
		
		public int appendEntry(DataEntry entry) {
			synchronized(lock) {
				int size = entries.size();
				entries.add(entry);

				return size;
			}
		}
		
		public int addEntry(String key, String value) {
			DataEntry entry = new DataEntry();
			entry.key = key;
			entry.value = value;

			return appendEntry(entry);
		}

		public void setEntryValue(int pos, String value) {
			synchronized(lock) {
				// Positions at or past the end are ignored, so updating a row that was never added
				// does nothing.
				if(pos < entries.size()) {
					DataEntry entry = 
							(DataEntry)entries.get(pos);
					entry.value = value;
				}
			}
		}

		@Override
		public int getCount() {
			return getEntryCount();
		}

		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is its position, since entries are only appended and never reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listItem = convertView;

			if (listItem == null) {
				// Inflating with the parent but without attaching gives the row proper list layout
				// params; the holder caches both text views for reuse.
				listItem = activity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.text_listitem_primary_key_value), parent, false);

				ViewHolder holder = new ViewHolder();
				holder.keyView = (TextView)listItem.findViewById(R.id.text_listitem_primary_key_value_key);
				holder.valueView = (TextView)listItem.findViewById(R.id.text_listitem_primary_key_value_value);
				listItem.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) listItem.getTag();

			if (holder != null) {
				DataEntry entry = (DataEntry) getItem(position);

				if (null != entry) {
					holder.keyView.setText(entry.key);				
					holder.valueView.setText(entry.value);
				}
			}
			
			return listItem;
		}
		
	}
	
	/**
	 * Defaults: OK button only, cancelable by back but not by an outside touch, no base title bar,
	 * icon shown, no custom layout or icon.
	 */
	public ActionResultDialog() {
		super();
		showCancelButton = false;
		showOkButton = true;
		cancelable = true;
		cancelOnTouchOutside = false;
		dialogTitle = null;
		showTitle = false;
    	layoutId = GTLayoutMgr.resolveLayoutId(R.layout.fragment_action_result_dialog);
		layoutResId = 0;
		iconResId = 0;
		showIcon = true;
    }

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}
	
	/**
	 * Each call creates a fresh adapter, dropping any entries added before.
	 */
	public void setup(Activity activity, boolean result, String title, String message) {
		this.activity = activity;
		adapter = new ActionResultDialog.ResultDialogAdapter(activity);
		
		success = result;
		this.title = title;
		this.messageText = message;
	}

	public static ActionResultDialog create(Activity activity, boolean result, String title, String message) {
        ActionResultDialog dialog = new ActionResultDialog();
		dialog.setup(activity, result, title, message);
		return dialog;
	}

	/**
	 * Closes through handleClose when a button is pressed; mCurrentDialog is the dialog it serves.
	 */
	public static abstract class OnActionListener extends ActionDialog.DialogBtnClickListener {
		/**
		 * The dialog this listener serves, fixed at construction for use in handleClose.
		 */
		protected final ActionResultDialog mCurrentDialog;

		public OnActionListener(ActionResultDialog dialog) {
			mCurrentDialog = dialog;
		}

		public abstract void handleClose();

		/**
		 * Any button index goes to handleClose; which button was pressed is not passed on.
		 */
		@Override
		public void onButtonClick(View view, int which) {
			handleClose();
		}
	}
}
