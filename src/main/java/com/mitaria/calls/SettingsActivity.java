package com.mitaria.calls;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that the app reads: after-call screen, tariff and currency, month start,
 * international prefix, widgets, usage alerts and the saved search filter.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
