package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.io.File;

/**
 * Create a listener for the download progress dialog cancellation.
 */
class DownloadCancelListener implements DialogInterface.OnCancelListener {
	
	/** The download task to stop on cancel. */
	private final HostsDownloadTask downloadTask;
	
	
	
	
	/**
	 * Create a new listener belonging to given download task.
	 * 
	 * @param inDownloadTask
	 *      asynchronous downloading procedure: stop it on cancel.
	 */
	DownloadCancelListener(HostsDownloadTask inDownloadTask) {
		
		downloadTask = inDownloadTask;
		
	}

	
	
	/**
	 * The task is stopped and the dialog dismissed before the file at Main.hostsFilePath is
	 * deleted.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		// User confirmed action.
		SystemUtils.vibrateIfEnabled(HostsManager.context);
		
		// Display cancel message.
		HostsManager.showToast(2);
		
		// Set download task to cancelled.
		downloadTask.cancel(true);
		
		// Release wake lock.
		try { HostsManager.wakeLock.release(); } catch (Throwable ex) { }
		
		// Cancel dialog.
		try { HostsManager.progressDialog.dismiss(); } catch (Throwable ex) { }
		
		// Remove the downloaded file.
		(new File(Main.hostsFilePath)).delete();
		
		// Reset loading lock.
		AppConstants.loading = false;
		
		// loaded was cleared above so startLoading isn't rejected. A pending batch drops its
		// remaining queue and reloads; a single download restarts the app instead.
		if (Main.hostList != null) {
			// Batch case: stop batch and load again.
			Main.hostList = null;
			HostsManager.startLoading(HostsManager.context);
		} else {
			SystemUtils.restartApp(HostsManager.context);
		}
		
	}

}
