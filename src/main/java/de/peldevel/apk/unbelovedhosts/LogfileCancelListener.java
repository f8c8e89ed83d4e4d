/*
 * Vibrates, if enabled, with the log file screen's context when a dialog is cancelled, then
 * dismisses that dialog.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LogfileCancelListener implements DialogInterface.OnCancelListener {
    final Logfile logfile;
    
    LogfileCancelListener(Logfile logfile) {
        this.logfile = logfile;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(this.logfile.context);
        dialog.dismiss();
    }
}
