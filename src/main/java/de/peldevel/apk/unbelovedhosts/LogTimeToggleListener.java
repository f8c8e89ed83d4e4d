/*
 * Saves the time-logging switch as settings__logTM in defaultPrefs whenever it is toggled,
 * vibrating first if enabled. Unlike the list-logging switches, it refreshes no other controls.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for the time-logging switch
class LogTimeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final Settings settings;
	
	LogTimeToggleListener(Settings settings) {
		this.settings = settings;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SystemUtils.vibrateIfEnabled(settings.context);
		settings.defaultPrefs.edit().putBoolean("settings__logTM", isChecked).commit();
	}
}
