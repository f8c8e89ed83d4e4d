/*
 * Turns each button of the dialog built for one collected host into a startSave call on the shared
 * Collected screen, always passing the host name as the last argument. The parent listener picks
 * which buttons exist, so a listed host only ever reaches the neutral case.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedChoiceListener implements DialogInterface.OnClickListener {
    final CollectedItemClickListener parent;
    /**
     * True when the host's mode was 3; only the neutral case reads it, negating it to form
     * startSave's first argument.
     */
    private final boolean isBlack;
    private final CollectedHost item;
    
    CollectedChoiceListener(
            final CollectedItemClickListener parent,
            final boolean isBlack, final CollectedHost item) {
        this.parent = parent;
        this.isBlack = isBlack;
        this.item = item;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            // The positive button carries the black answer label and passes false, false; the
            // negative button carries the white label and passes true, false.
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(this.parent.task.collected.context);
                this.parent.task.collected
                        .startSave(false, false, this.item.host);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                SystemUtils.vibrateIfEnabled(this.parent.task.collected.context);
                this.parent.task.collected.startSave(true, false, this.item.host);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // Removes the host from the list it is currently on
                SystemUtils.vibrateIfEnabled(this.parent.task.collected.context);
                this.parent.task.collected.startSave(!this.isBlack, true,
                        this.item.host);
                break;
        }
    }
}
