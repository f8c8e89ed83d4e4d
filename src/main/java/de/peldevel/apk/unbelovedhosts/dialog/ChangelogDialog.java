/*
 * Decides whether the app's version code has risen since the changelog was last acknowledged, and
 * shows the changelog raw resource in a full-screen dialog. The constructor snapshots both codes
 * and isUpdated compares them. show hands the version code to ChangelogClickListener, which saves
 * it when OK is pressed.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import de.peldevel.apk.unbelovedhosts.R;

public class ChangelogDialog {
	Context context;

	private int currentVersion;
	private long lastVersionCode;


	public ChangelogDialog(Context context) {
		this.context = context;

		// Defaults to 0 when nothing is stored, so a first run with any positive version code
		// counts as updated.
		this.lastVersionCode = PreferenceManager.getDefaultSharedPreferences(this.context).getLong("changelog__version_code", 0);
		this.currentVersion = AppVersion.getVersionCode(this.context);
		// E.g. stored 12 with current 14 gives "12>14"; a stored code above the current one gives
		// "?".
		String comparison = this.lastVersionCode == this.currentVersion ? "=" : this.lastVersionCode < this.currentVersion ? ">" : "?";
		log("old/new: " + this.lastVersionCode + comparison + this.currentVersion);
	}


	public Boolean isUpdated() {
		// Uses the values read at construction, so saving on OK does not change the answer of this
		// instance.
		return this.lastVersionCode < this.currentVersion;
	}


	public void show() {
		int versionCode = AppVersion.getVersionCode(this.context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		//build dialog
		AlertDialog dialog = DialogFactory.createDialog(this.context, new ChangelogClickListener(this, prefs, versionCode), "changelog", this.context.getString(R.string.dialoge_changelog_title));

		//set dimension
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		//show it
		try {
			// Any exception from showing is swallowed and no dialog appears.
			dialog.show();
			dialog.getWindow().setAttributes(lp); //maximize dialog
		} catch(Exception e) {}
	}


	private void log(String st) {
	}
	
}
