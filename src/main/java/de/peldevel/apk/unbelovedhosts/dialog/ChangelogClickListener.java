/*
 * Handles OK on the changelog dialog: vibrates if enabled, records the current version code, then
 * dismisses.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ChangelogClickListener implements DialogInterface.OnClickListener {
	final ChangelogDialog owner;
	private final SharedPreferences prefs;
	private final int versionCode;


	ChangelogClickListener(ChangelogDialog owner, SharedPreferences prefs, int versionCode) {
		this.owner = owner;
		this.prefs = prefs;
		this.versionCode = versionCode;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// refresh versionCode in personal prefs
		SystemUtils.vibrateIfEnabled(this.owner.context);
		// Stored as a long because ChangelogDialog reads this key with getLong; once saved, a new
		// ChangelogDialog reports isUpdated false until the version code rises again. commit
		// writes synchronously before the dismiss.
		this.prefs.edit().putLong("changelog__version_code", this.versionCode).commit();
		dialog.dismiss();
	}
	
}
