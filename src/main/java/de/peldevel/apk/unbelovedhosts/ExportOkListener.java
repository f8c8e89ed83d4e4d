/*
 * Runs the confirmed export to the path captured when the dialog was built. It points HostsManager
 * at the More context and calls startExport with mode arguments 0 and 0.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ExportOkListener implements DialogInterface.OnClickListener {
	final ExportClickListener parent;
	private final String path;

	ExportOkListener(ExportClickListener parent, String path) {
		this.parent = parent;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			SystemUtils.vibrateIfEnabled(parent.more.getApplicationContext());
			// Set before startExport so HostsManager works with the More screen's context during
			// the export.
			HostsManager.context = More.context;
			HostsManager.startExport(More.context, 0, this.path, 0);
			break;
		default:
			break;
		}
	}
}
