/*
 * Shows the preferences in R.xml.settings, stored under the wallpaper service's shared-preferences
 * name, which is set before the resource loads.
 */
package com.sytenia.green2nebula;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class GreenNebulaLWPSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(GreenNebulaLWP.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
	}
}
