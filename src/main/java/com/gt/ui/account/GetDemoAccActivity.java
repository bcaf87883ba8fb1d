/*
 * Hosts a full-screen web dialog for creating a demo account, and finishes once that dialog is
 * dismissed. On close it reads the page title the dialog stored. If the title carries an account,
 * it saves the account in GTConfig and returns to LoginActivity.
 */
package com.gt.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.bundleExtractor.BundleEntry;
import com.gt.util.bundleExtractor.CompanyInfoMgr;

/**
 * Opens the demo-account registration page. When the page reports the new account (its title
 * holds "login=<account>"), the demo side is chosen, the account remembered and the login screen
 * brought back showing them; the screen ends with the page.
 */
public class GetDemoAccActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first, so a title left by an earlier web dialog can't be taken as this page's
		// result.
		PopupWebDialog.title = null;
		Runnable onClose = new Runnable() {
			@Override
			public void run() {
				String title = PopupWebDialog.title;
				if (title != null && title.contains("login=")) {
					GTConfig config = GTConfig.getInstance();
					config.setAccType(2);
					config.saveAccType();
					// split("=")[1] is the text between the first and second '=': "login=123456"
					// saves 123456, with an empty password.
					config.saveLogin(title.split("=")[1], "");
					config.setRememberLogin(true);
					// The login screen is built again from the preferences, as its own demo path shows it.
					Intent login = new Intent(GetDemoAccActivity.this, LoginActivity.class);
					// CLEAR_TOP finishes any activities above an existing LoginActivity in the
					// task, so that one comes back to the front.
					login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(login);
				}
			}
		};
		// The loaded company bundle's page for the language, else the default one, as on the login screen.
		String lang = GTConfig.getInstance().getLanguage();
		BundleEntry.BundleSubEntry subEntry = CompanyInfoMgr.getInstance().getUrlSubEntry("RID_CREATE_DEMO", lang);
		// The fallback address has the language code appended directly to its end.
		String url = subEntry == null ? GTConfig.getDemoAddAccountUrl() + lang : subEntry.value;
		PopupWebDialog dialog = PopupWebDialog.createFull(getString(R.string.create_new_demo_acct), url,
				"demoAddResultMobile.do", onClose, true);
		dialog.setDismissedListener(new ActionDialog.DialogDismissedListener() {
			@Override
			public void onDialogDismissed(ActionDialog dlg) {
				finish();
			}
		});
		dialog.showDialog(this, getSupportFragmentManager());
	}
}
