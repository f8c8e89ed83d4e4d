/*
 * Vibrates, if enabled, with the lists screen's context when a dialog is cancelled, then dismisses
 * that dialog.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ListsCancelListener implements DialogInterface.OnCancelListener {
    final Lists lists;
    
    ListsCancelListener(Lists lists) {
        this.lists = lists;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(this.lists.context);
        dialog.dismiss();
    }
}
