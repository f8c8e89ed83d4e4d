/*
 * Runs the About screen. onCreate sets the context field, applies the action bar icon, inflates
 * the layout and fills the version line from the app's own PackageInfo. It then attaches the
 * changelog, credits and license listeners, and each of them reads this activity's context field.
 * For that reason context is assigned before the buttons are wired. Both the action bar home item
 * and the back key end in finish().
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

/**
 * About (app name, version, changelog, credits, licence)
 */
public class About extends Activity {

	//=================================================== local variables
	Context context = null;

	//=================================================== local functions

	// go back to caller
	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	//=================================================== default overloads
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		context = this;
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.about);

		// show version name and code
		try {
			// If the lookup of this package fails, the exception is swallowed and the version view
			// keeps the layout's text.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_version)).setText(
					String.format(getString(R.string.about_version), pInfo.versionName, pInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {}

		// set buttons
		((Button) findViewById(R.id.about_changelog)).setOnClickListener(new AboutChangelogClickListener(this));
		((Button) findViewById(R.id.about_credits)).setOnClickListener(new AboutCreditsClickListener(this));
		((Button) findViewById(R.id.about_license)).setOnClickListener(new AboutLicenseClickListener(this));
		return;
	} // onCreate

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		// Vibration runs for every menu selection, even ones handed to the superclass. The result
		// is true when home was handled, else the superclass's answer.
		boolean retVal = true;
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	} // onOptionsItemSelected

	//=================================================== end
} // About
