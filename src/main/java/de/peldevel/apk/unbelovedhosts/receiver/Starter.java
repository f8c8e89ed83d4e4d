/*
 * Handles the broadcast it is registered for by scheduling the update alarm with 150 through
 * SystemUtils, but only when the timer preference is on; that preference defaults to off, and
 * otherwise the broadcast is ignored.
 */
package de.peldevel.apk.unbelovedhosts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

public class Starter extends BroadcastReceiver {
  Context context;

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);

    boolean timerEnabled = sp.getBoolean("settings__timer", false);

    if (timerEnabled) {
      SystemUtils.scheduleAlarm(this.context, 150);
    }
  }
}
