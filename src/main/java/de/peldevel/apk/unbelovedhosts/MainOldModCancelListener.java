/*
 * When a Main dialog is cancelled, vibrates if enabled and then dismisses the dialog.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainOldModCancelListener implements DialogInterface.OnCancelListener {
	MainOldModCancelListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		dialog.dismiss();
	}
}
