/*
 * Preference screen built from the preferences XML resource through the older PreferenceActivity
 * API, which is why the deprecation warning is suppressed.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * Settings screen: shows the preferences of res/xml/preferences.xml, among them the reset of the
 * REST URL and debug preferences (fragments.settings.DialogPreference), which closes this screen.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
