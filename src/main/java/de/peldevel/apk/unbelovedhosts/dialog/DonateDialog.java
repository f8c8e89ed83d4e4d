/*
 * Builds and shows a donation dialog entirely from its constructor. It first records the current
 * version code, then searches launcher activities for donator packages and launches those it
 * finds, setting donated so DonateClickListener restarts the app on OK. Last, it loads the donate
 * raw resource with a marker replaced by formatted text and shows it full screen.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.util.List;

public class DonateDialog {
	private final String versionKey = "donate__version_code"; //pref key of the donate version code
	
	Context context;
	boolean donated = false;
	
	public DonateDialog(Context ctx, boolean ignoreNewVersionCode) {
		this.context = ctx;
		
		// refresh versionCode
		int versionCode = AppVersion.getVersionCode(ctx);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// Writes only when the stored code differs, so no commit happens when nothing changed.
		if (prefs.getLong(versionKey, 0) != versionCode) {
			PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong(versionKey, versionCode).commit(); // refresh versionCode in personal prefs
		}
		
		AlertDialog dialog;
		// This HTML comment is the marker that DialogFactory replaces with donationText inside the
		// donate resource.
		String divider = "<!--  -->";
		SystemUtils.vibrateIfEnabled(this.context);
		
		// Any throwable during the search is swallowed; donated keeps whatever was found before
		// the failure.
		try {
			// search for donators
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addFlags(0x00010000);
			String peldevelDonatorMe = context.getPackageName() + ".donator";
			int sameCount = 0;
			// Lists each activity that handles MAIN with the LAUNCHER category; each match below
			// is one activity, so one package can count more than once.
			List<ResolveInfo> appList = this.context.getPackageManager().queryIntentActivities(mainIntent, 0);
			for (ResolveInfo appInfo : appList) {
				// launch installed donator packages
				if (appInfo.activityInfo.packageName.equalsIgnoreCase("de.peldevel.apk.defimdonator") || appInfo.activityInfo.packageName.equalsIgnoreCase(peldevelDonatorMe)) {
					this.donated = true;
					// found donator
					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					launchIntent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launchIntent);
					sameCount++;
					// E.g. once the second matching activity has been launched, the loop stops
					// even if more would match.
					if (sameCount >= 2) { // launch at most two packages
						break;
					}
				}
			}
		} catch (Throwable t) {
		}
		
		// Fills the donna_mio format string with a service name and a link.
		String donationText = String.format(context.getString(R.string.donna_mio), "PayPal", "http://apk.example/?PayPal");
		
		// With a non-empty divider and donationText, DialogFactory reads the donate resource,
		// replaces every divider with donationText and loads it with loadData; the header stays
		// empty and collapses.
		dialog = DialogFactory.createDialog(
				this.context,
				new DonateClickListener(this),
				"donate",
				"Donate",
				divider,
				donationText
		);
		
		// set dimension
		WindowManager.LayoutParams lpw = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lpw.copyFrom(window.getAttributes());
		lpw.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpw.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lpw);
		
		// show it
		try {
			// A failure to show is swallowed; the version write and any launches above have
			// already taken effect.
			dialog.show();
			dialog.getWindow().setAttributes(lpw); // fullscreen
		} catch (Exception e) {
		}
		
	}

}
