/*
 * Stores the WLAN switch as settings__wlan in defaultPrefs whenever it is toggled, vibrating first
 * if enabled. No other control state is refreshed afterwards.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for the WLAN switch
class WlanToggleListener implements CompoundButton.OnCheckedChangeListener {
	final Settings settings;
	
	WlanToggleListener(Settings settings) {
		this.settings = settings;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SystemUtils.vibrateIfEnabled(settings.context);
		settings.defaultPrefs.edit().putBoolean("settings__wlan", isChecked).commit();
	}
}
