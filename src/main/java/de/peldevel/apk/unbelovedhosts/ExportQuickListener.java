/*
 * Exports straight to Main.hostsFilePath with no confirmation, using the last startExport argument
 * 1.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ExportQuickListener implements View.OnClickListener {
	final More more;

	ExportQuickListener(More more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(More.context);
		HostsManager.startExport(More.context, 0, Main.hostsFilePath, 1);
	}
}
