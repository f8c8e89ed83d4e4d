package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for deletion confirmations (short click item click listener) 'cancel' dialog events
class ListsDeleteCancelListener implements DialogInterface.OnCancelListener {
	final ListItemClickListener owner;

	ListsDeleteCancelListener(ListItemClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// vibrate if enabled
		SystemUtils.vibrateIfEnabled(owner.lists.context);
		// Vibration and the toast happen on every cancel, including back and outside touches.
		HostsManager.showToast(2);
		dialog.dismiss();
	}
}
