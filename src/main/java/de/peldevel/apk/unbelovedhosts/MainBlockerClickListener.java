/*
 * Each click builds a new DonateDialog on the static Main.appContext with true as its second
 * argument.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.dialog.DonateDialog;

class MainBlockerClickListener implements View.OnClickListener {
	MainBlockerClickListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(View view) {
		new DonateDialog(Main.appContext, true);
	}
}
