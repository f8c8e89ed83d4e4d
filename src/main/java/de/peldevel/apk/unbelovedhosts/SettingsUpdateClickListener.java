/*
 * Handles the update-now button, which refreshControlStates enables only while the app and the
 * timer are on. It sets two static flags on Main before asking SystemUtils to schedule an alarm.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Enables advanced mode, clears Main.settingsOpened, then schedules an alarm with argument 0.
 */
class SettingsUpdateClickListener implements View.OnClickListener {
    final Settings settings;

    SettingsUpdateClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.vibrateIfEnabled(settings.context);
        // Both flags are set before scheduling, so they are already in place when the alarm is
        // requested.
        Main.advancedMode = true;
        Main.settingsOpened = false;
        SystemUtils.scheduleAlarm(settings.context, 0);
    }
}
