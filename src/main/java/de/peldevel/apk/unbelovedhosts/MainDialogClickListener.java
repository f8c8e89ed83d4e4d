package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainDialogClickListener implements DialogInterface.OnClickListener {
	MainDialogClickListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				SystemUtils.vibrateIfEnabled(main.getApplicationContext());
				// As BlockerClearOkListener: toast 1 when there was nothing to clear, else toast 0
				// and the emptied list is saved.
				if (!HostsManager.clearBlockedHosts()) {
					HostsManager.showToast(1);
				} else {
					HostsManager.showToast(0);
					HostsManager.startSave(Main.appContext);
				}
				break;
			default:
				break;
		}
	}
}
