package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Runs when the import question is dismissed without confirming.
 */
class ImportCancelListener2 implements DialogInterface.OnCancelListener {
    final ImportClickListener2 parent;
    
    ImportCancelListener2(final ImportClickListener2 parent) {
        this.parent = parent;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(this.parent.porter.context);
        HostsManager.showToast(2);
        dialog.dismiss();
    }
}
