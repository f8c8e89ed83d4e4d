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
		// The long click is consumed, so the click handler does not open a second dialog on release.
		return true;
	}
}
