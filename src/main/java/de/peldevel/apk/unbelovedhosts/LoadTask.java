/*
 * Reads the stored blocked-host set in the background and publishes it as
 * HostsManager.blockedHosts. onPreExecute acquires a partial wake lock and shows an indeterminate
 * progress dialog, loadHosts deserializes the "hosts" file under HostsManager.hostsDir, and
 * finishLoad releases the lock, dismisses the dialog, reports failures, refreshes the views and
 * clears AppConstants.loading.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.TreeSet;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;

/**
 * Loads the stored denied hosts
 */
class LoadTask extends AsyncTask<String, Integer, Short>  {
	@Override
	protected Short doInBackground(String... params) {
		return loadHosts(params);
	}

	@Override
	protected void onPostExecute(Short result) {
		finishLoad(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		HostsManager.wakeLock = ((PowerManager) Main.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
		HostsManager.wakeLock.acquire();
		try {
			HostsManager.progressDialog.setIndeterminate(true);
			HostsManager.progressDialog.show();
		}
		catch(Throwable e) { e.printStackTrace(); }
	}

	@SuppressWarnings("unchecked")
	protected Short loadHosts(String... params) {
		HostsManager.prepareHostsFile();
		HostsManager.logInfo("load: init");
		InputStream in = null;
		// Starts as true and is cleared only after readObject returns, so a failure while opening,
		// reading or casting yields exit code 1.
		boolean error = true;
		TreeSet<String> hosts = null;
		try {
			in = new BufferedInputStream(new FileInputStream(HostsManager.hostsDir+"hosts"));
			ObjectInputStream objectIn = new ObjectInputStream(in);
			hosts = (TreeSet<String>) objectIn.readObject();
			objectIn.close();
			error = false;
		}
		catch(Exception e) { hosts = null; }
		try { in.close(); } catch(Exception e) { /*ignore*/ }
		// A missing or unreadable file leaves an empty set, so this path never assigns null to
		// blockedHosts.
		if(hosts == null) hosts = new TreeSet<String>();
		synchronized(HostsManager.blockedHosts) {
			HostsManager.blockedHosts = hosts;
		}
		HostsManager.logInfo("load: "+HostsManager.blockedHosts.size());
		return error ? (short) 1 : (short) 0;
	}

	protected void finishLoad(Short result) {
		try { HostsManager.wakeLock.release(); } // May be closed already
		catch(Throwable e) {/*ignore*/}
		try { HostsManager.progressDialog.dismiss();} catch(Throwable e) {/*ignore*/}
		if(result != 0) {
			if(result == 1) HostsManager.showToast(1);
			else HostsManager.showToast(-1); // should not occur
		}
		HostsManager.refreshViews(); // reloads lists regardless of success/failure
		// Cleared after every result, including failures.
		AppConstants.loading = false;
	}
}
