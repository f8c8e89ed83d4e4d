/*
 * On OK, vibrates if enabled and sets warning__was_shown, so WarningDialog.show skips the warning
 * from then on.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class WarningClickListener implements DialogInterface.OnClickListener {
	final WarningDialog owner;
	
	
	WarningClickListener(WarningDialog owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SystemUtils.vibrateIfEnabled(owner.context);
		// Only this OK path sets the flag; closing the dialog any other way leaves it unset.
		PreferenceManager.getDefaultSharedPreferences(owner.context).edit().putBoolean("warning__was_shown", true).commit(); //remember as shown
		dialog.dismiss();
	}
	
}
