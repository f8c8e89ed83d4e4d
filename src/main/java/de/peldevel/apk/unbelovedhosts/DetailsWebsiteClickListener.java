/*
 * Opens the text of the Details website field as a URI in whichever app handles ACTION_VIEW, after
 * vibrating if enabled.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DetailsWebsiteClickListener implements View.OnClickListener {
	DetailsWebsiteClickListener(Details details){
		this.details = details;
	}
	final Details details;

	@Override
	public void onClick(View view) {
		SystemUtils.vibrateIfEnabled(details.context);
		// Any failure, such as no app for the URI, is swallowed, so the tap then does nothing
		// beyond the vibration.
		try {
			details.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(details.websiteField.getText().toString())));
		} catch(Exception e){
		}
	}
}
