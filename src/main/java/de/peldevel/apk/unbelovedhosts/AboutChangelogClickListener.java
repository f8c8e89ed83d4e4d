/*
 * Opens the changelog dialog from the About screen when the view is tapped, after vibrating if
 * that is enabled.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.dialog.ChangelogDialog;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class AboutChangelogClickListener implements View.OnClickListener {
    /**
     * About screen whose context serves both the vibration and the dialog.
     */
    final About about;

    AboutChangelogClickListener(About about) {
        this.about = about;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SystemUtils.vibrateIfEnabled(about.context);
        new ChangelogDialog(about.context).show();
    }
}
