/*
 * Deletes the entry shown on the details screen once the positive button is pressed. It removes
 * the entry from Main.urlList, persists the list and closes the details screen. Other buttons fall
 * through with no effect.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DeleteConfirmOkListener implements DialogInterface.OnClickListener {
    final DetailsDeleteClickListener parent;

    DeleteConfirmOkListener(DetailsDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(parent.details.getApplicationContext());
                // Main.detailsIndex is the position of the entry open on the details screen.
                Main.urlList.remove(Main.detailsIndex);
                // Saved before finish so the list on disk matches the removal by the time the
                // screen closes.
                Main.saveUrls();
                parent.details.finish();
                break;
        }
    }
}
