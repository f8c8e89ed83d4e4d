/*
 * Reacts to cancellation of the import dialog with optional vibration, HostsManager toast 2 and a
 * dismiss; no import starts.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ImportCancelListener implements DialogInterface.OnCancelListener {
	final ImportClickListener parent;

	ImportCancelListener(ImportClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(More.context);
		HostsManager.showToast(2);
		dialog.dismiss();
	}
}
