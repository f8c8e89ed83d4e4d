/*
 * Reads this app's version code from the package manager, falling back to 0 when the lookup fails.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersion {
	public static int getVersionCode(Context ctx) {
		// Stays 0 if the package lookup throws NameNotFoundException.
		int versionCode = 0;
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0x01);
			versionCode = pInfo.versionCode;
		} catch(PackageManager.NameNotFoundException e) {}
		
		return versionCode;
	}
}
