/*
 * Stores the checked state of this Settings switch under "settings__logLR", then has Settings
 * refresh its controls so they match the new value.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LogRegexToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;
    
    LogRegexToggleListener(Settings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        SystemUtils.vibrateIfEnabled(this.settings.context);
        // commit writes synchronously, so the value is stored before refreshControlStates runs.
        this.settings.settingsPrefs.edit().putBoolean("settings__logLR", isChecked).commit();
        this.settings.refreshControlStates();
    }
}
