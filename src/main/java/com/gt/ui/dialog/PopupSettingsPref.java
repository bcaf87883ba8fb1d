/*
 * Settings screen for display language and time zone, built from R.xml.preferences. onCreate goes
 * on only if GTManager reports the client initialized. It then applies the stored locale, wires
 * each preference found on the screen and registers the activity with ActivityManager, which
 * finish undoes. Choosing a new language or time zone writes it to GTConfig, updates what depends
 * on it, sets RESULT_OK and closes the screen so the caller can react. Each apply/select method
 * pair shows the stored value as the preference's title and as its selected entry.
 */
package com.gt.ui.dialog;

import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.util.ActivityManager;
import com.gt.util.StringFormatter;

public class PopupSettingsPref extends PreferenceActivity {
	private ListPreference languagePref;
	private ListPreference timezonePref;
	private DialogPreference cachePref;

	private void initPreferences() {
		addPreferencesFromResource(R.xml.preferences);

		languagePref = (ListPreference) getPreferenceScreen().findPreference("main_pref_language");

		if (languagePref != null) {
			applyLanguage();
			selectLanguageIndex();

			languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference p, Object oNewVal) {

					// The language is saved and applied before finish, so the subscription
					// language and product data are refreshed before the caller sees RESULT_OK.
					GTConfig.getInstance().setLanguage((String)oNewVal);
					GTConfig.getInstance().saveLanguage();
					applyLanguage();
					setResult(RESULT_OK);
					finish();
					return true;
				}
			});
		}
		
		timezonePref = (ListPreference) getPreferenceScreen().findPreference("main_pref_timezone");
		
		if (timezonePref != null) {
			applyTimezone();
			selectTimezoneIndex();
			
			timezonePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference p, Object oNewVal) {
					String tzID = (String) oNewVal;
					GTConfig.getInstance().setTimeZone(tzID);
					// StringFormatter reads the zone back from GTConfig rather than using the raw
					// tzID, so formatting follows whatever GTConfig holds after setTimeZone.
					StringFormatter.setTimeZone(GTConfig.getInstance().getTimeZone());
					setResult(RESULT_OK);
					finish();
					return true;
				}
				
			});
		}

		cachePref = (DialogPreference) getPreferenceScreen().findPreference("main_pref_cache");

		if (cachePref != null) {
			cachePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference p, Object oNewVal) {
					// The listener accepts every value without further action, and returning true
					// lets the preference record it.
					return true;
				}
			});
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle instance) {
		// This must come before super.onCreate and before any content is set, as
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(instance);
		
		if (GTManager.checkInitialized(this, true)) {
			// The locale is applied before initPreferences so that preference titles and entries
			// load in the chosen language.
			GTConfig.getInstance().applyLocale(getBaseContext());
			initPreferences();
			ActivityManager.getInstance().addActivity(this);			
		}
	}

	@Override
	public void finish() {
		super.finish();
		ActivityManager.getInstance().removeActivity(this);
	}

	final void applyLanguage() {
		String strLanguage = GTConfig.getInstance().getLanguage();

		// No stored language means zh_CN, the default the list selects and saveLanguage stores.
		if (strLanguage == null || strLanguage.equals("zh_CN")) {
			languagePref.setTitle(R.string.set_language_prefix_CN);
		} else if (strLanguage != null && strLanguage.equals("zh_TW")) {
			languagePref.setTitle(R.string.set_language_prefix_HK);
		} else {
			languagePref.setTitle(R.string.set_language_prefix_EN);
		}
		
		// This runs each time the screen opens, because initPreferences calls applyLanguage, and
		// again on each language change. It refreshes the server subscription language and reloads
		// product data using the application context.
		UserMgr.getInstance().updateSubscribeLanguage();
		ProductMgr.init(this.getApplicationContext());		
	}

	/**
	 * The indices assume this language list order in R.xml.preferences: 0 for zh_TW, 1 for zh_CN
	 * and 2 for any other code. A null language selects zh_CN, matching the title that
	 * applyLanguage shows.
	 */
	private void selectLanguageIndex() {
		String strLanguage = GTConfig.getInstance().getLanguage();

		if (strLanguage == null) {
			languagePref.setValueIndex(1);
		} else if (strLanguage.equals("zh_CN")) {
			languagePref.setValueIndex(1);
		} else if (strLanguage.equals("zh_TW")) {
			languagePref.setValueIndex(0);
		} else {
			languagePref.setValueIndex(2);
		}
	}
	
	/**
	 * "GMT", "GMT+0" and null all show the London title, and only "GMT+8" shows Beijing.
	 */
	private void applyTimezone() {
		
		String strTimezone = GTConfig.getInstance().getTimeZone();
		
		if (strTimezone == null) {
			timezonePref.setTitle(R.string.set_timezone_london);
		} else if (strTimezone.equals("GMT") || 
					strTimezone.equals("GMT+0")) {
			timezonePref.setTitle(R.string.set_timezone_london);
		} else if (strTimezone.equals("GMT+8")){
			timezonePref.setTitle(R.string.set_timezone_beijing);
		} else {
			// Unknown zones select index 0 (see selectTimezoneIndex), so they take its label.
			timezonePref.setTitle(R.string.set_timezone_london);
		}
	}
	
	/**
	 * Index 0 is the GMT entry of the time zone list and index 1 the GMT+8 entry. Any other stored
	 * zone selects 0, the same as null.
	 */
	private void selectTimezoneIndex() {
		
		String strTimezone = GTConfig.getInstance().getTimeZone();
		
		if (strTimezone == null) {
			timezonePref.setValueIndex(0);
		} else if (strTimezone.equals("GMT") ||
					strTimezone.equals("GMT+0")) {
			timezonePref.setValueIndex(0);
		} else if (strTimezone.equals("GMT+8")){
			timezonePref.setValueIndex(1);
		} else {
			timezonePref.setValueIndex(0);
		}
	}

}
