package de.peldevel.apk.unbelovedhosts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Downloads the hosts file of a list entry and hands it on to the import
 */
class HostsDownloadTask extends AsyncTask<HostEntry, Integer, Short>  {
	/** Entry being downloaded */
	HostEntry entry;

	@Override
	protected Short doInBackground(HostEntry... params) {
		return downloadHosts(params);
	}

	@Override
	protected void onPostExecute(Short result) {
		finishDownload(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Held until finishDownload or DownloadCancelListener releases it.
		HostsManager.wakeLock = ((PowerManager) Main.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
		HostsManager.wakeLock.acquire();
		try {
			if(SystemUtils.getSdkVersion() >= 11) {
				try {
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
	 * Downloads the entry's download URL to Main.hostsFilePath and unpacks it
	 * @param params parameters[0] is the list entry
	 * @return exit code (0:success 1:error 2:cancelled)
	 */
	protected Short downloadHosts(HostEntry... params) {
		entry = params[0];
		new File(Main.hostsFilePath).delete();
		HttpURLConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		boolean error = true;
		try {
			con = (HttpURLConnection) new URL(entry.fallbackText).openConnection();
			con.connect();
			if(con.getResponseCode() == 200) { // Only a full answer counts
				in = con.getInputStream();
				out = new FileOutputStream(Main.hostsFilePath);
				byte[] buffer = new byte[4096];
				int length;
				while((length = in.read(buffer)) != -1 && !isCancelled()) out.write(buffer, 0, length);
				error = false;
			}
		}
		catch(Exception e) {/*ignore*/} // error stays set
		if(out != null) try { out.close(); } catch(Exception e) {/*ignore*/}
		if(in != null) try { in.close(); } catch(Exception e) {/*ignore*/}
		if(con != null) try { con.disconnect(); } catch(Exception e) {/*ignore*/}
		// DownloadCancelListener cleans up after a cancel.
		if(isCancelled()) return (short) 2;
		if(!error) new HostsArchiveExtractor(Main.appContext, Main.hostsFilePath).extract();
		return error ? (short) 1 : (short) 0;
	}

	/**
	 * Imports the downloaded file, or reports the failure and goes on with a running batch
	 * @param result exit code (0:success 1:error)
	 */
	protected void finishDownload(Short result) {
		try { HostsManager.wakeLock.release(); } // May be closed already
		catch(Throwable e) {/*ignore*/}
		try { HostsManager.progressDialog.dismiss(); } // Hide open dialogs again
		catch(Throwable e) {/*ignore*/}
		// ImportTask deletes the file and goes on with the batch or saves.
		if(result == 0) {
			HostsManager.startImport(HostsManager.context, 0, Main.hostsFilePath, entry.primaryText);
			return;
		}
		HostsManager.showToast(1);
		new File(Main.hostsFilePath).delete();
		AppConstants.loading = false;
		if(Main.hostList != null) HostsManager.startDownload(HostsManager.context, null);
	}
}
