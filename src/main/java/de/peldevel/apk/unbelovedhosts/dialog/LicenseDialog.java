/*
 * Shows the license raw resource in a full-screen dialog, with the changelog header and library
 * strings joined into the header line.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import de.peldevel.apk.unbelovedhosts.R;

public class LicenseDialog {
	Context context;
	
	
	public LicenseDialog(Context ctx) {
		context = ctx;
	}
	
	
	public void show() {
		// The leading "-" makes RawResourceReader keep the line breaks of the "license" resource as
		// <br>.
		AlertDialog dialog = DialogFactory.createDialog(
			context,
			new LicenseClickListener(this),
			"-license",
			context.getString(R.string.dialoge_changelog_header)+context.getString(R.string.dialoge_changelog_libs),
			context.getString(R.string.dialoge_license_title)
		);
		
		//set dimension
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The current attributes are copied first so only width and height change, and the same
		// params are set again after show.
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
	
}
