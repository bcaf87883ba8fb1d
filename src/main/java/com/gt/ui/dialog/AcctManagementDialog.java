/*
 * Account management dialog that lists task names from a string array with an OK button and no
 * cancel button. Tapping any row, whatever its position, opens a web dialog for changing the login
 * password. Its URL is built from the configured login URL, the language and the URL-encoded
 * native login name. When the page reports the "updatePwdFirstMobileSuccess" callback, a tip
 * dialog with one acknowledge button is shown. createDialog must build the instance, since
 * setupView and onItemClick dereference the activity and fragment fields it sets.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

public class AcctManagementDialog extends ActionDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Fragment fragment;
	private ArrayAdapter adapter;
	Activity activity;

	@Override
	public void setupView(View view) {
		super.setupView(view);

		dialogListView = (ListView)view.findViewById(R.id.common_dialog_listview);
		if(dialogListView != null) {
			// Rows use the application context and a resolved single-text item layout, one row per
			// entry of the task array.
			adapter = new ArrayAdapter<String>(activity.getApplicationContext()
					, GTLayoutMgr.resolveLayoutId(R.layout.text_listitem_primary)
					, activity.getResources().getStringArray(R.array.acct_management_task));
			dialogListView.setAdapter(adapter);
			
			dialogListView.setClickable(true);
			dialogListView.setFocusable(false);
			dialogListView.setDivider(null);
			dialogListView.setDividerHeight(0);
			dialogListView.setOnItemClickListener(this);
		}
		
		Button btn = (Button)view.findViewById(R.id.common_dialog_ok_button);
		if(btn != null) {
			btn.setOnClickListener(this);
		}
		
		btn = (Button)view.findViewById(R.id.common_dialog_cancel_button);
		if(btn != null) {
			// The cancel button is hidden, leaving OK as the only button, which just dismisses.
			btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public static AcctManagementDialog createDialog(Activity activity, Fragment f) {
		AcctManagementDialog dlg = new AcctManagementDialog();
		dlg.activity = activity;
		dlg.fragment = f;
		dlg.dialogTitle = activity.getResources().getString(R.string.dialog_title_acct_management);
		dlg.showTitle = true;
		dlg.showCancelButton = false;
		dlg.showOkButton = true;
		dlg.layoutId = GTLayoutMgr.resolveLayoutId(R.layout.fragment_common_listview_dialog);

		return dlg;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		String sUrl = GTConfig.getLoginUrl();
		// Example: a login name "a b" encodes to "a%20b", giving "&login=a%20b".
		String account = String.format("&login=%s", Uri.encode(UserMgr.getInstance().getNativeLoginname()));

		// Runs once the web page reports a successful password update
		Runnable listener = new Runnable() {
			@Override
			public void run() {

				// Inside the runnable, getActivity() and getFragmentManager() are this dialog's
				// own, looked up when the callback fires, not the fragment field.
				ActionDialog tipDlg = ActionDialog.newInstance(0, null
						, new String[]{getActivity().getResources().getString(R.string.i_know)}, null);
				tipDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				tipDlg.showDialog(activity, getFragmentManager());
			}
		};
		// The URL is the login URL, then the language string, then the login parameter, joined
		// with no separator added here; the web dialog opens through the caller fragment's
		// manager.
		PopupWebDialog.createWithClose(activity.getString(R.string.dlg_title_update_login_pwd), sUrl + GTConfig.getInstance().getLanguage() + account, "updatePwdFirstMobileSuccess", listener).showDialog(activity, fragment.getFragmentManager());
	}

	@Override
	public void onClick(View view) {
		dismissDialog(activity);
	}
}
