/*
 * Handles cancelling the help dialog of the Collected screen: it vibrates if enabled and then
 * dismisses the dialog.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedHelpCancelListener implements DialogInterface.OnCancelListener {
	CollectedHelpCancelListener(Collected collected){
		this.collected = collected;
	}
	final Collected collected;

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the screen's context is used.
		SystemUtils.vibrateIfEnabled(collected.context);
		dialog.dismiss();
	}
}
