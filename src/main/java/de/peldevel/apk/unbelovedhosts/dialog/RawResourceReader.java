/*
 * Finds a raw resource by name in the application's package and returns its whole text, decoded as
 * UTF-8, as one string.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RawResourceReader {
	public static String readRawResource(Context context, String resourceName) throws IOException {
		String eol = "";
		// A leading dash is stripped and makes every line end with "<br>": "-help" holding lines a
		// and b gives "a<br>b<br>".
		if(resourceName.startsWith("-")) {
			eol="<br>";
			resourceName = resourceName.substring(1);
		}
		int resourceId = context.getApplicationContext().getResources().getIdentifier(resourceName, "raw", context.getApplicationContext().getPackageName());
		// Zero means no raw resource has that name, so the method returns null.
		if(resourceId != 0) {
			InputStream inputStream = context.getApplicationContext().getResources().openRawResource(resourceId);
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line;
			while((line = br.readLine()) != null) {
				// readLine drops line ends, so without the dash the lines run together.
				sb.append(line+eol);
			}
			br.close();
			return sb.toString();
		}
		return null;
	}
}
