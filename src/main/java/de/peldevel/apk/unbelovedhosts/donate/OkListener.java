/*
 * Handles the confirmation dialog's buttons. Only the positive button acts: it vibrates if
 * enabled, copies the license file through the Import activity and restarts the app. The neutral
 * and negative buttons do nothing.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class OkListener implements DialogInterface.OnClickListener {
  final Import activity;

  OkListener(Import activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        SystemUtils.vibrateIfEnabled(activity.getApplicationContext());
        activity.copyLicenseFile();
        SystemUtils.restartApp(activity.context);
        break;
      case DialogInterface.BUTTON_NEUTRAL:
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        break;
    }
  }
}
