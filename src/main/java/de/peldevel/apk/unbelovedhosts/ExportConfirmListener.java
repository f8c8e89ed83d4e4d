/*
 * Confirms an export chosen on the porter screen. Only the positive button acts: it vibrates if
 * enabled and starts a HostsManager export with the porter's context, its mode, the chosen path
 * and 0.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ExportConfirmListener implements DialogInterface.OnClickListener {
    final PorterExportClickListener parent;
    private final String path;
    
    ExportConfirmListener(final PorterExportClickListener parent, final String path) {
        this.parent = parent;
        this.path = path;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(this.parent.porter.getApplicationContext());
                // The static context is set before the export starts, so HostsManager uses the
                // porter's current context.
                HostsManager.context = this.parent.porter.context;
                HostsManager.startExport(this.parent.porter.context, this.parent.porter.mode, this.path, 0);
                break;
        }
    }
}
