/*
 * When a dialog is cancelled, calls vibrateIfEnabled with the static Main.appContext and then
 * dismisses the dialog passed in.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainDialogCancelListener implements DialogInterface.OnCancelListener {
	MainDialogCancelListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		dialog.dismiss();
	}
}
