/*
 * When the dialog is cancelled, vibrates if vibration is enabled, finishes the owning Import
 * activity, then dismisses the dialog.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CancelListener implements DialogInterface.OnCancelListener {
  final Import activity;

  CancelListener(Import activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    SystemUtils.vibrateIfEnabled(activity.context);
    activity.finish();
    dialog.dismiss();
  }
}
