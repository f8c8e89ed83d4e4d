/*
 * Handles clicks on the About screen's credits button. It vibrates through the About activity's
 * context field when enabled, then shows a credits dialog on that context.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.dialog.CreditsDialog;

/**
 * Opens a new credits dialog on every click.
 */
class AboutCreditsClickListener implements View.OnClickListener {
    final About about;
    
    AboutCreditsClickListener(final About about) {
        this.about = about;
    }
    
    @Override
    public void onClick(final View v) {
        SystemUtils.vibrateIfEnabled(this.about.context);
        new CreditsDialog(this.about.context).show();
    }
}
