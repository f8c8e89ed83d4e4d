package de.peldevel.apk.unbelovedhosts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.TreeSet;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Exports a host list to a text file
 */
class ExportTask extends AsyncTask<String, Integer, Short>  {
	/**
	 * Stays -1 until exportHosts runs, and stays -1 there too when the chosen list is null.
	 */
	int entryCount = -1;
	int lastProgress = -1;
	String filePath;

	@Override
	protected Short doInBackground(String... params) {
		return exportHosts(params);
	}

	@Override
	protected void onPostExecute(Short result) {
		finishExport(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The wake lock taken here is released only in finishExport.
		HostsManager.wakeLock = ((PowerManager) Main.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
		HostsManager.wakeLock.acquire();
		try {
			HostsManager.progressDialog.setMax(entryCount);
			HostsManager.progressDialog.setProgress(0);
			if(SystemUtils.getSdkVersion() >= 11) {
				try {
					// These setters are looked up by reflection and only on SDK 11 and up; any
					// failure keeps the dialog's default format.
					HostsManager.progressDialog.getClass().getMethod("setProgressNumberFormat", String.class).invoke(HostsManager.progressDialog, "%,1d / %,2d");
					HostsManager.progressDialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class).invoke(HostsManager.progressDialog, NumberFormat.getPercentInstance());
				}
				catch(Throwable e) {/*ignore*/}
			}
			HostsManager.progressDialog.setIndeterminate(false);
			HostsManager.progressDialog.show();
		}
		catch(Throwable e) {/*ignore*/}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	/**
	 * Shows the given progress in the progress dialog
	 * @param values Progress values to show
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
		try { HostsManager.progressDialog.setProgress(values[0]); } // Don't let display problems pass to worker thread
		catch(Throwable e) {/*ignore*/}
	}

	/**
	 * Writes the host list to an external file for read access/distribution
	 * @param params parameters[0] is the path of the export file
	 * @return exit code (0:success 1:error 2:cancelled)
	 */
	protected Short exportHosts(String... params) {
		String linePrefix = "";
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		filePath = params[0];
		boolean error = false;
		long minProgress = 0;
		// Mode 0 writes blocked hosts as hosts-file lines, e.g. "::1 example.com"; other modes
		// write the bare names from listEntries.
		if(HostsManager.exportMode == 0) linePrefix = "::1 ";
		TreeSet<String> hostset;
		if(HostsManager.exportMode == 0) hostset = HostsManager.blockedHosts;
		else hostset = HostsManager.listEntries;
		if(hostset != null) entryCount = hostset.size();
		else entryCount = -1;
		String newline = System.getProperty("line.separator");
		// Deleting first makes createNewFile start an empty file, so a failed or cancelled run
		// never leaves an older export in place.
		new File(filePath).delete(); // Delete file in any case
		publishProgress(0);
		int publish = entryCount / 100;
		try {
			HostsManager.progressDialog.setMax(entryCount); // onPreExecute ran before the count was known
			File file = new File(filePath);
			file.createNewFile();
			fileWriter = new FileWriter(file.getAbsoluteFile());
			bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("# Exported by UnbelovedHosts"+newline); // Header comment
			int count = 0;
			// A null hostset throws here and ends as result 1.
			for(String host : hostset) {
				if(isCancelled()) {
					if(bufferedWriter != null) try { bufferedWriter.close(); } catch(Exception e) {/*ignore*/}
					if(fileWriter != null) try { fileWriter.close(); } catch(Exception e) {/*ignore*/}
					// finishExport deletes the partly written file for this code.
					return (short) 2;
				}
				count++;
				bufferedWriter.write(linePrefix+host+newline);
				if(minProgress + publish <  count) {
					minProgress = count; publishProgress(count);
				}
			}
			// The last lines may fall between publishing steps, so the dialog is set to its
			// maximum explicitly.
			Integer max = HostsManager.progressDialog.getMax(); // Make sure we show 100% at the end
			publishProgress(max);
		}
		catch(Exception e) { error = true; }
		if(bufferedWriter != null) try { bufferedWriter.close(); } catch(Exception e) {/*ignore*/}
		if(fileWriter != null) try { fileWriter.close(); } catch(Exception e) {/*ignore*/}
		return error ? (short) 1 : (short) 0; // Return success if no exceptions occured
	}

	/**
	 * Displays result to user
	 * @param result exit code (0:success 1:error 2:cancelled)
	 */
	protected void finishExport(Short result) {
		// Wake lock and dialog are cleared before any toast or intent below.
		try { HostsManager.wakeLock.release(); } // May be closed already
		catch(Throwable e) {/*ignore*/}
		try { HostsManager.progressDialog.dismiss(); } // Hide open dialogs again
		catch(Throwable e) {/*ignore*/}
		// A cancel (2) shows no error toast.
		if(result != 0) { // Cancelled or failed
			if(result == 1) HostsManager.showToast(1);
			else if(result != 2) HostsManager.showToast(-1); // Should not occur
		}
		try {
			// setReadable(true, false) opens read access to every user, so viewer or share apps
			// can open the file.
			if(result != 0) new File(filePath).delete(); // Remove incomplete file
			else new File(filePath).setReadable(true, false); // Allow others to read the file
		}
		catch(Throwable e) {/*ignore*/}
		// The result is shown, viewed or shared only after a successful export.
		if(result == 0) switch(HostsManager.exportOption) {
		case 0: // Show result only
			HostsManager.showToast(0);
			break;
		case 1: // Open external viewer for file
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "text/plain");
			HostsManager.context.startActivity(intent);
			break;
		case 2: // Share exported file with other apps to read
			Intent send = new Intent();
			send.setAction(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			String shareTitle = filePath;
			int lastslash = shareTitle.lastIndexOf("/");
			// The chooser title is the file name after the last slash, e.g. "/sdcard/hosts.txt"
			// gives "hosts.txt"; a path without a slash is kept whole.
			if(lastslash >= 0 && shareTitle.length() > 1) shareTitle = shareTitle.substring(lastslash + 1);
			HostsManager.context.startActivity(Intent.createChooser(send, shareTitle));
			break;
		default:
			break;
		}
	}

}
