package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Dismisses the cancelled dialog after vibrating, when vibration is enabled.
 */
class MainCloseCancelListener implements DialogInterface.OnCancelListener {
	MainCloseCancelListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		dialog.dismiss();
	}
}
