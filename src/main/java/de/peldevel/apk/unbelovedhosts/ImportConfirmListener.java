/*
 * Confirms an import chosen on the porter screen. Only the positive button acts: it vibrates if
 * enabled and starts a HostsManager import with the porter's context and mode, the full path and
 * the bare file name.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ImportConfirmListener implements DialogInterface.OnClickListener {
    final PorterImportClickListener parent;
    /**
     * Full path of the file picked for import; it is passed on whole alongside the derived name.
     */
    private final String path;
    
    ImportConfirmListener(final PorterImportClickListener parent, final String path) {
        this.parent = parent;
        this.path = path;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                SystemUtils.vibrateIfEnabled(this.parent.porter.getApplicationContext());
                // The file name is the part after the last "/". For example, "/sdcard/my.zip"
                // becomes "my.zip"; a path with no slash is used whole.
                String fileName = this.path;
                int offset = fileName.lastIndexOf("/");
                if (offset >= 0) {
                    offset++;
                    fileName = fileName.substring(offset);
                }
                HostsManager.startImport(this.parent.porter.context, this.parent.porter.mode, this.path, fileName);
                break;
            }
        }
    }
}
