/*
 * Writes the state of the "keep" switch to default preferences under "settings__keep" on every
 * change, with optional vibration.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class KeepSettingListener implements CompoundButton.OnCheckedChangeListener {
	final Settings settings;

	KeepSettingListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SystemUtils.vibrateIfEnabled(settings.context);
		settings.defaultPrefs.edit().putBoolean("settings__keep", isChecked).commit();
	}
}
