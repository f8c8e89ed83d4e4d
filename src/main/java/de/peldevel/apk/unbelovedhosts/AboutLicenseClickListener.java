/*
 * Handles the About screen's license button with vibration feedback through the About activity's
 * context, if enabled, then a license dialog on that context.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.dialog.LicenseDialog;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class AboutLicenseClickListener implements View.OnClickListener {
	AboutLicenseClickListener(About about){
		this.about = about;
	}
	final About about;

	@Override
	public void onClick(View view) {
		SystemUtils.vibrateIfEnabled(about.context);
		// A new license dialog is built on every click.
		new LicenseDialog(about.context).show();
	}
}
