/*
 * Cancel handler paired with an ExportClickListener. It vibrates through the static More.context
 * when enabled, shows toast 2 and dismisses the dialog, so it relies on More.onCreate having set
 * that field.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MoreExportCancelListener implements DialogInterface.OnCancelListener {
    final ExportClickListener parent;

    MoreExportCancelListener(ExportClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(More.context);
        HostsManager.showToast(2);
        dialog.dismiss();
    }
}
