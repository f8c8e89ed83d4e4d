/*
 * When the icon dialog is dismissed, vibrates through SystemUtils.vibrateIfEnabled, then calls
 * dismiss again and ignores anything that call throws.
 */
package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

import android.content.Context;
import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DismissListener implements DialogInterface.OnDismissListener {

	private final Context context;

	DismissListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SystemUtils.vibrateIfEnabled(context);
		try {
			dialog.dismiss();
		} catch (Throwable t) {
		}
	}
}
