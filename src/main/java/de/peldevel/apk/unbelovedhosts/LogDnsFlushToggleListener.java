/*
 * Stores the checked state of this Settings switch under "settings__logDF". Unlike the OK, NO and
 * LR switches, it does not call refreshControlStates afterwards.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LogDnsFlushToggleListener implements CompoundButton.OnCheckedChangeListener {
	LogDnsFlushToggleListener(Settings settings){
		this.settings = settings;
	}
	final Settings settings;

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		SystemUtils.vibrateIfEnabled(settings.context);
		settings.settingsPrefs.edit().putBoolean("settings__logDF", isChecked).commit();
	}
}
