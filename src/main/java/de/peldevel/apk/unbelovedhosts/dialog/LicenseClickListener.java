/*
 * Handles OK on the license dialog: vibrates if enabled, then dismisses without saving anything.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LicenseClickListener implements DialogInterface.OnClickListener {
	final LicenseDialog owner;
	
	
	LicenseClickListener(LicenseDialog owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SystemUtils.vibrateIfEnabled(owner.context);
		
		dialog.dismiss();
	}
	
}
