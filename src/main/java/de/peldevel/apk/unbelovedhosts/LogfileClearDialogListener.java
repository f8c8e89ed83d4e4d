/*
 * Handles the clear-log confirmation. On the positive button it empties the file at logFilePath,
 * closes both streams and asks the Logfile screen to reload. Any other button does nothing.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LogfileClearDialogListener implements DialogInterface.OnClickListener {
	LogfileClearDialogListener(Logfile logfile){
		this.logfile = logfile;
	}
	final Logfile logfile;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
			// Any other button does nothing.
			case DialogInterface.BUTTON_POSITIVE:
				SystemUtils.vibrateIfEnabled(logfile.getApplicationContext());
				FileOutputStream fileOutputStream = null;
				OutputStreamWriter writer = null;
				try {
					// Opening a FileOutputStream without append truncates the file to zero length,
					// so the empty write adds nothing. Any failure is ignored.
					fileOutputStream = new FileOutputStream(logfile.logFilePath);
					writer = new OutputStreamWriter(fileOutputStream);
					writer.write("");
				} catch(Throwable e){
				}
				// The writer and the stream are closed in separate try blocks, so a failure in one
				// close does not skip the other.
				if(writer != null) try {
					writer.close();
				} catch(Throwable e){
				}
				if(fileOutputStream != null) try {
					fileOutputStream.close();
				} catch(Throwable e){
				}
				// The reload runs even when clearing failed, so the view shows whatever the file
				// now holds.
				logfile.reloadLog();
		}
	}
}
