/*
 * Click handler for a Main dialog that does nothing but vibrate, if enabled, on the positive
 * button.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainOldModOkListener implements DialogInterface.OnClickListener {
	MainOldModOkListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The case has no break, but it is the last one, so nothing follows it.
		switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				SystemUtils.vibrateIfEnabled(main.getApplicationContext());
		}
	}
}
