/*
 * Handles OK on the donate dialog: vibrates if enabled, restarts the app when the owner found a
 * donator package, then dismisses.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DonateClickListener implements DialogInterface.OnClickListener {
	final DonateDialog owner;
	
	
	DonateClickListener(DonateDialog owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SystemUtils.vibrateIfEnabled(owner.context);
		if(owner.donated) {
			SystemUtils.restartApp(this.owner.context);
		}
		try {
			// A failure while dismissing is swallowed.
			dialog.dismiss();
		} catch(Throwable t) {}
	}
	
}
