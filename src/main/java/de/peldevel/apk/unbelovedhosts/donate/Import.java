/*
 * Activity opened by a VIEW intent that asks the user whether to import a file. It passes itself
 * to the OK and cancel listeners of that dialog. copyLicenseFile deletes every existing ".license"
 * file in the app's private files directory. It then copies the file named by the intent data's
 * path there as "<app_name>.license". copyLicenseFile reads the intent field that onCreate sets,
 * so it must run after onCreate.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.peldevel.apk.unbelovedhosts.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class Import extends Activity {

	Context context;
	Intent intent;

	final void copyLicenseFile() {

		Uri uri = intent.getData();
		File dir = getFilesDir().getAbsoluteFile();
		// The source is the URI's path used as a file path, and the destination name comes from
		// the app_name string resource.
		String src = uri.getEncodedPath();
		String dst = dir + File.separator + getString(R.string.app_name) + ".license";

		//löschen vorhandener license-dateien
		String[] fileList = dir.list();
		// The suffix test ignores case, so after a successful copy the new file is the only
		// license file left in the directory.
		for (int i = 0; i < fileList.length; i++)
			if (fileList[i].toLowerCase(Locale.ENGLISH).endsWith(".license"))
				new File(dir, fileList[i]).delete();

		//kopieren der datei
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(src));
			bos = new BufferedOutputStream(new FileOutputStream(dst));
			// Copies in 4 KiB chunks until read returns -1; an error part-way is swallowed and can
			// leave a partial destination file.
			byte[] buffer = new byte[4 * 1024];
			int readCount;
			while ((readCount = bis.read(buffer)) != -1)
				bos.write(buffer, 0, readCount);
		} catch (Exception ex) {
		} finally {
			try {
				bos.close();
			} catch (Exception ex) {
			}
			try {
				bis.close();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		intent = getIntent();
		// Only VIEW intents show the dialog, and it can be cancelled so that back or an outside
		// tap reaches the cancel listener.
		if (intent.getAction().equals(Intent.ACTION_VIEW)) {
			DialogInterface.OnClickListener okListener = new OkListener(this);
			DialogInterface.OnCancelListener cancelListener = new CancelListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage(getString(R.string.dialoge_import_file));
			builder.setPositiveButton(getString(R.string.yes), okListener);
			builder.setCancelable(true);
			builder.setOnCancelListener(cancelListener);
			builder.create().show();
		}
	}

}
