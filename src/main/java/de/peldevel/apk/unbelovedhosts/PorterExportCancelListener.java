/*
 * Handles backing out of the export question that PorterExportClickListener builds. It vibrates if
 * enabled, shows toast 2 through HostsManager and dismisses the dialog, so no export is started.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Runs when the export question is dismissed without confirming.
 */
class PorterExportCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Kept only to reach the porter's context for the vibration.
     */
    final PorterExportClickListener parent;
    
    PorterExportCancelListener(final PorterExportClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(this.parent.porter.context);
        HostsManager.showToast(2);
        dialog.dismiss();
    }
}
