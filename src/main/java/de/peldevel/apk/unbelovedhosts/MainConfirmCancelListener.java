/*
 * When a Main confirmation dialog is cancelled, vibrates if enabled and dismisses the dialog.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainConfirmCancelListener implements DialogInterface.OnCancelListener {
	MainConfirmCancelListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onCancel(DialogInterface dialog) {
		// Uses the static Main.appContext rather than the held Main.
		SystemUtils.vibrateIfEnabled(Main.appContext);
		dialog.dismiss();
	}
}
