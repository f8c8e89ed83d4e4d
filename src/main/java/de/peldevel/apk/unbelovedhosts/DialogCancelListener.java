package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for 'cancel' dialog events
class DialogCancelListener implements DialogInterface.OnCancelListener {
	final Lists lists;
	
	DialogCancelListener(Lists lists) {
		this.lists = lists;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// vibrate if enabled
		SystemUtils.vibrateIfEnabled(lists.context);
		// Cancelling only vibrates and dismisses; nothing is saved.
		dialog.dismiss();
	}
}
