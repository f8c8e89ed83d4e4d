/*
 * Stores the checked state of this Settings switch under "settings__logBL". Unlike the OK, NO and
 * LR switches, it does not call refreshControlStates afterwards.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LogListLoadingToggleListener implements CompoundButton.OnCheckedChangeListener {
	LogListLoadingToggleListener(Settings settings){
		this.settings = settings;
	}
	final Settings settings;

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		SystemUtils.vibrateIfEnabled(settings.context);
		settings.settingsPrefs.edit().putBoolean("settings__logBL", isChecked).commit();
	}
}
