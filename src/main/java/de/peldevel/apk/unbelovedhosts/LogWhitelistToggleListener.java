/*
 * Saves the whitelist-hit logging switch under settings__logLW in settingsPrefs each time it is
 * toggled, vibrating first if vibration is enabled, then refreshes the settings screen's control
 * states.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for the white-logging switch
class LogWhitelistToggleListener implements CompoundButton.OnCheckedChangeListener {
	final Settings settings;
	
	LogWhitelistToggleListener(Settings settings) {
		this.settings = settings;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SystemUtils.vibrateIfEnabled(settings.context);
		// commit() writes synchronously, so the value is stored before refreshControlStates runs.
		settings.settingsPrefs.edit().putBoolean("settings__logLW", isChecked).commit();
		settings.refreshControlStates();
	}
}
