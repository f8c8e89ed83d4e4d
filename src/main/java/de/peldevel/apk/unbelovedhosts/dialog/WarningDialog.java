/*
 * Shows the warning raw resource once, full screen, and only while AppConstants.enabled is true.
 * Whether it was already shown is read from warning__was_shown in the default preferences, which
 * only WarningClickListener sets.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

public class WarningDialog {
	Context context;
	
	public WarningDialog(Context ctx) {
		context = ctx;
	}
	
	
	public void show() {
		// With the app disabled nothing happens, and the flag is not read at all.
		if(AppConstants.enabled) { //only when enabled
			final boolean wasShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warning__was_shown", false);
			if(!wasShown) { //but only once
				log("[WARNING] will be shown");
				AlertDialog dialog = DialogFactory.createDialog(context, new WarningClickListener(this), "warning", context.getString(R.string.dialoge_warning_title));
				
				//set dimension
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				lp.copyFrom(window.getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);
				
				//show it
				try {
					// Any exception from showing is swallowed; the flag stays unset, so a later
					// call tries again.
					dialog.show();
					dialog.getWindow().setAttributes(lp); //maximize dialog
				} catch(Exception e) {}
			}
		}
	}	

	private void log(String st) {
	}
	
}
