/*
 * Starts the confirmed import from the path captured when the dialog was built, calling
 * HostsManager.startImport with mode 0 and a null last argument.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ImportOkListener implements DialogInterface.OnClickListener {
    private final String path;
    final ImportClickListener parent;

    ImportOkListener(ImportClickListener parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(parent.more.getApplicationContext());
                // Uses the path captured at construction, not the field's current text.
                HostsManager.startImport(More.context, 0, this.path, null);
                break;
            default:
                break;
        }
    }
}
