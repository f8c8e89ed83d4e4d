/*
 * Closes the Details screen on a click, after calling SystemUtils.vibrateIfEnabled with the
 * screen's context.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DetailsFinishClickListener implements View.OnClickListener {
	DetailsFinishClickListener(Details details){
		this.details = details;
	}
	final Details details;

	@Override
	public void onClick(View view) {
		SystemUtils.vibrateIfEnabled(details.context);
		details.finish();
	}
}
