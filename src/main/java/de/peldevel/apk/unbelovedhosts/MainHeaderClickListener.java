/*
 * Passes each click straight to Main.openAbout and does nothing else.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

class MainHeaderClickListener implements View.OnClickListener {
	MainHeaderClickListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(View view) {
		main.openAbout();
	}
}
