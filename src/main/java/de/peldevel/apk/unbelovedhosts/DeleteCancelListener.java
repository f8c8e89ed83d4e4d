/*
 * Reacts to cancellation of the delete-confirmation dialog on the details screen by vibrating if
 * enabled and dismissing; the entry is kept and the screen stays open.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DeleteCancelListener implements DialogInterface.OnCancelListener {
    final DetailsDeleteClickListener parent;

    DeleteCancelListener(DetailsDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(parent.details.context);
        dialog.dismiss();
    }
}
