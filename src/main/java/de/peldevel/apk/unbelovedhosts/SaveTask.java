package de.peldevel.apk.unbelovedhosts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Stores denied hosts in a file to load from on start
 */
class SaveTask extends AsyncTask<String, Integer, Short>  {
	@Override
	protected Short doInBackground(String... params) {
		return saveHosts(params);
	}

	@Override
	protected void onPostExecute(Short result) {
		finishSave(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Held until finishSave releases it.
		HostsManager.wakeLock = ((PowerManager) Main.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
		HostsManager.wakeLock.acquire();
		try {
			if(SystemUtils.getSdkVersion() >= 11) {
				try {
					// The shared dialog may still carry the import's kB format; null clears it,
					// since this task shows no numbers.
					HostsManager.progressDialog.getClass().getMethod("setProgressNumberFormat", String.class).invoke(HostsManager.progressDialog, (String)null);
					HostsManager.progressDialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class).invoke(HostsManager.progressDialog, (NumberFormat)null);
				}
				catch(Throwable e) {/*ignore*/}
			}
			HostsManager.progressDialog.setIndeterminate(true);
			HostsManager.progressDialog.show();
		}
		catch(Throwable e) { /*ignore*/ }
	}

	/**
	 * Saves loaded denied entries to a file to load from later on
	 * @param params No parameters involved
	 * @return exit code (0:success 1:error)
	 */
	protected Short saveHosts(String... params) {
		// Writes the whole blockedHosts set to hostsDir + "hosts", the file LoadTask reads back.
		HostsManager.logInfo("save: "+HostsManager.blockedHosts.size());
		OutputStream out = null;
		boolean error = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(HostsManager.hostsDir+"hosts"));
			ObjectOutputStream obj_out = new ObjectOutputStream(out);
			obj_out.writeObject(HostsManager.blockedHosts);
			obj_out.close();
		}
		catch(Exception e) { error = true; }
		// out is null when the file could not be opened; that exception is swallowed.
		try { out.close(); } catch(Exception e) { /*ignore*/ }
		HostsManager.logInfo("save: done");
		// Set, and prepareHostsFile runs, even when writing failed.
		HostsManager.saving = true;
		HostsManager.prepareHostsFile();
		return error ? (short) 1 : (short) 0;
	}

	protected void finishSave(Short result) {
		HostsManager.refreshViews();
		try { HostsManager.wakeLock.release(); } // May be closed already
		catch(Throwable e) {/*ignore*/}
		try { HostsManager.progressDialog.dismiss();} // Hide open dialogs again
		catch(Throwable e) {/*ignore*/}
		if(result != 0) {
			if(result == 1) HostsManager.showToast(1);
			else HostsManager.showToast(-1); // Should not occur
		}
		// When Main.batchStartCount is not -1 it is subtracted from the blocked count, e.g. 1,450
		// blocked and 1,200 stored gives 250.
		if(result == 0 && Main.batchStartCount != -1) { // Show number of added hosts
			HostsManager.showToast(0, 1, HostsManager.getBlockedCount()-Main.batchStartCount);
			Main.batchStartCount = -1; // Reset count
		}
		// Cleared for every result.
		AppConstants.loading = false;
	}
}
