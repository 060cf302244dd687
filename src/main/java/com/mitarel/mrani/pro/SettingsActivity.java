/*
 * Shows the preference screen defined by the user_settings XML, applying the app's current theme
 * before the activity builds its views.
 */
package com.mitarel.mrani.pro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the theme list stored under "preftheme". Main re-reads it when this screen
 * returns.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, because Android applies an activity's theme only if
		// it is set before its views are created.
		MainActivity.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.user_settings);
	}
}
