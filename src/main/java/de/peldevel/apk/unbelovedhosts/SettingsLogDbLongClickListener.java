/*
 * Toggles the settings__logDB preference on a long press of the log heading. The first long press
 * only sets logHeadLongClicked, and each later one writes the toggle.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class SettingsLogDbLongClickListener implements View.OnLongClickListener {
	SettingsLogDbLongClickListener(Settings settings){
		this.settings = settings;
	}
	final Settings settings;

	@Override
	public boolean onLongClick(View view) {
		if(! settings.logHeadLongClicked){
			settings.logHeadLongClicked = true;
		} else {
			SystemUtils.vibrateIfEnabled(settings.context);
			// Stores the inverse of loggingDbEnabled and writes it synchronously with commit.
			settings.settingsPrefs.edit().putBoolean("settings__logDB", ! settings.loggingDbEnabled).commit();
			SystemUtils.vibrateIfEnabled(settings.context);
		}
		// Every long press is consumed, so no regular click follows it.
		return true;
	}
}
