/*
 * Click handler for the Collected help dialog that only vibrates, if enabled, on the positive
 * button; any other button does nothing here.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedHelpOkListener implements DialogInterface.OnClickListener {
    final Collected collected;
    
    CollectedHelpOkListener(final Collected collected) {
        this.collected = collected;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // An AlertDialog closes itself after a button press, so no dismiss is needed.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(this.collected.context);
                break;
        }
    }
}
