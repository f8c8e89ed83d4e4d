/*
 * Reacts to cancellation of the clear-blocker dialog with optional vibration, HostsManager toast 2
 * and a dismiss; the blocked-host set stays untouched.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class BlockerClearCancelListener implements DialogInterface.OnCancelListener {
	final BlockerClearClickListener parent;

	BlockerClearCancelListener(BlockerClearClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(More.context);
		HostsManager.showToast(2);
		dialog.dismiss();
	}
}
