/*
 * Handles a dialog button: the positive button only triggers vibration through SystemUtils, and
 * any other button does nothing.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainSimpleDialogListener implements DialogInterface.OnClickListener {
	MainSimpleDialogListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				SystemUtils.vibrateIfEnabled(main.getApplicationContext());
		}
	}
}
