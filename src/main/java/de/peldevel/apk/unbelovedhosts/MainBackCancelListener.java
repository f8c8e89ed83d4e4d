/*
 * On cancel, calls SystemUtils.vibrateIfEnabled with the static Main.appContext, not the held
 * Main, then dismisses the dialog.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainBackCancelListener implements DialogInterface.OnCancelListener {
	MainBackCancelListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		dialog.dismiss();
	}
}
