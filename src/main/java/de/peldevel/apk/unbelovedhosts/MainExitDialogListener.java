package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainExitDialogListener implements DialogInterface.OnClickListener {
	MainExitDialogListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			// Only the positive button logs and closes the activity; other buttons leave it
			// open.
			case DialogInterface.BUTTON_POSITIVE:
				SystemUtils.vibrateIfEnabled(main.getApplicationContext());
				Main.log("[GONE]");
				main.finish();
		}
	}
}
