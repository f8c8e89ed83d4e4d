package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.dialog.DonateDialog;

class MainBlockerLongClickListener implements View.OnLongClickListener {
	MainBlockerLongClickListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public boolean onLongClick(View view) {
		new DonateDialog(Main.appContext, false);
		// Returning false leaves the long click unconsumed, so the click handler may also run on
		// release.
		return false;
	}
}
