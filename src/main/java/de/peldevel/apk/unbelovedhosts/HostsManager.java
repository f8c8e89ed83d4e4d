package de.peldevel.apk.unbelovedhosts;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.TreeSet;

/**
 * Companion class of the {@link Main} activity for hosts list management.
 */
public class HostsManager {

	/** A wake lock prevents a device from going to sleep while async task. */
	static PowerManager.WakeLock wakeLock;
	
	/** Cached progress dialog. */
	static ProgressDialog progressDialog;
	
	/** A saving procedure is active. */
	static boolean saving = false;
	
	/** The list of all active blocked hosts. */
	static TreeSet blockedHosts = new TreeSet();
	
	static TreeSet listEntries = null;
	
	/** A loading or unloading procedure is active (i.e. hosts file occupied). */
	static boolean reloading = false;
	
	/** Class-wide toast notification (so we can abort current one). */
	static Toast toast = null;
	
	/** Context of current activity. */
	static Context context;
	
	/** Data directory holding the "files" folder. */
	static String dataDir;
	
	/** Hosts file directory (used as path prefix). */
	static String hostsDir;
	
	/** Resource type of the currently active import procedure. */
	static int importType;
	
	/** Mode of the currently active export procedure. */
	static int exportMode;
	
	/** Option of the currently active export procedure. */
	static int exportOption;

	
	
	
	/**
	 * Convenience shortcut for {@link #showToast(int, int, int)} with defaults.
	 * 
	 * @param success
	 *      success state of the action.
	 */
	static void showToast(int success) {
		
		// Type 0 selects the action branch, so success alone picks one of the four short action
		// messages.
		showToast(success, 0, 0);
	}

	/**
	 * Convenience shortcut for {@link #showToast(int, int, int, boolean)}
	 * with defaults.
	 * 
	 * @param success
	 *      success state of the action.
	 * @param what
	 *      type of the action.
	 * @param count
	 *      count of imported hosts.
	 */
	static void showToast(int success, int what, int count) {
		
		// porterText false selects the normal import texts rather than the porter ones.
		showToast(success, what, count, false);
	}

	/**
	 * Cancel the current toast, create a toast for the specified success
	 * state (or, for an import action, for the count of imported hosts) and
	 * show it.
	 * 
	 * @param success
	 *      success state of the action.
	 * @param what
	 *      type of the action.
	 * @param count
	 *      count of imported hosts.
	 * @param porterText
	 *      use the porter import text formats.
	 */
	static void showToast(
		int success,
		int what,
		int count,
		boolean porterText
	) {
		
		// Cancel current toast (if there is one active).
		try { toast.cancel(); } catch (Exception ex) { }
		
		// Type 0 or less gives an action message and 1 gives an import count. For any larger type
		// no new toast is built and the previous toast object is shown again. Counts above 1 are
		// grouped by "%,d", e.g. 12345 shows as "12,345" in an English locale.
		if (what <= 0) {
			// Action.
			
			if (success == 0)
				// Action succeeded.
				toast = Toast.makeText(
						Main.appContext,
						R.string.blocker_successful,
						Toast.LENGTH_SHORT
					);
			else if (success == 1)
				// Action failed.
				toast = Toast.makeText(
						Main.appContext,
						R.string.blocker_failed,
						Toast.LENGTH_SHORT
					);
			else if (success == 2)
				// Action cancelled.
				toast = Toast.makeText(
						Main.appContext,
						R.string.blocker_cancelled,
						Toast.LENGTH_SHORT
					);
			else
				// Action invalid.
				toast = Toast.makeText(
						Main.appContext,
						R.string.blocker_invalid,
						Toast.LENGTH_SHORT
					);
			
		} else if (what == 1) {
			// Blocker import.
			
			if (!porterText) {
				// Normal import message.
				
				// Import count message.
				if (count <= 0)
					// Notice no hosts.
					toast = Toast.makeText(
							Main.appContext,
							Main.appContext.getString(
									R.string.blocker_count_import0
								),
							Toast.LENGTH_LONG
						);
				else if (count == 1)
					// Notice one host.
					toast = Toast.makeText(
							Main.appContext,
							Main.appContext.getString(
									R.string.blocker_count_import1
								),
							Toast.LENGTH_LONG
						);
				else
					// Notice many hosts.
					toast = Toast.makeText(
							Main.appContext,
							String.format(
									Main.appContext.getString(
											R.string.blocker_count_import
										),
									String.format(
										"%,d",
										Integer.valueOf(count)
									)
								),
							Toast.LENGTH_LONG
						);
				
			} else {
				// Porter import message.
				
				// Import count message.
				if (count <= 0)
					// Notice no hosts.
					toast = Toast.makeText(
							Main.appContext,
							Main.appContext.getString(
									R.string.porter_count_import0
								),
							Toast.LENGTH_LONG
						);
				else if (count == 1)
					// Notice one host.
					toast = Toast.makeText(
							Main.appContext,
							Main.appContext.getString(
									R.string.porter_count_import1
								),
							Toast.LENGTH_LONG
						);
				else
					// Notice many hosts.
					toast = Toast.makeText(
							Main.appContext,
							String.format(
									Main.appContext.getString(
											R.string.porter_count_import
										),
									String.format(
										"%,d",
										Integer.valueOf(count)
									)
								),
							Toast.LENGTH_LONG
						);
				
			}
			
		}
		
		// Show toast.
		toast.show();
		
	}

	/**
	 * Start loading the hosts list in a background task. A progress dialog
	 * is prepared which shows the size of the hosts file.
	 * 
	 * @param inContext
	 *      context of current activity.
	 */
	static void startLoading(Context inContext) {
		
		// Get context (e.g. settings activity?).
		context = inContext;
		
		// Prevent flooding.
		if (AppConstants.loading) {
			// Abort here, already loading.
			logInfo("isLoading!");
			// The context above is already replaced even when the call is rejected here.
			return;
		}
		// Set before the dialog and task are created, so repeated calls are turned away at once.
		// DownloadCancelListener clears it again before reloading.
		AppConstants.loading = true;
		
		// Cancel existing progress dialog.
		try { progressDialog.dismiss(); } catch (Exception ex) { };
		
		// Create progress dialog to display on screen.
		progressDialog = new ProgressDialog(context);
		// Indeterminate horizontal bar, not cancelable, so unlike export and download no cancel
		// listener is attached.
		progressDialog.setMessage(
				context.getString(R.string.blocker_loading)
			);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		
		// Check the actual size of the hosts file.
		long hostsSize = 0;
		// Integer division: 1536 bytes gives 1 kB. A missing file has length 0 and shows as 0 kB.
		try {
			// Measure file size in kB.
			hostsSize = (new File(hostsDir + "hosts")).length() / 1024L;
		}
		catch (Exception ex) {
			// Measuring failed.
		}
		
		// Size to display for import elements.
		String hostsSizeString;
		// From 1024 kB the size is shown in whole MB, truncated: 1500 kB gives "1 MB", while 1023
		// kB stays "1023 kB".
		if (hostsSize > 1023L) {
			// MB import size.
			hostsSizeString = String.valueOf((int) hostsSize / 1024) + " MB";
		} else {
			// KB import size.
			hostsSizeString = String.valueOf(hostsSize) + " kB";
		}

        // The API 11 setters are reached by reflection so the class still loads on older
        // platforms. Any failure keeps the default formats.
        if (SystemUtils.getSdkVersion() >= 11) {
            
			// Custom progress formats need API 11.
        	try {
				
				// Set file size format manually (API 11).
				Method setProgressNumberFormat = progressDialog.getClass().getMethod("setProgressNumberFormat", new Class[] { String.class });
				// The fixed size string replaces the usual "current/max" progress numbers.
				setProgressNumberFormat.invoke(progressDialog, hostsSizeString);
				Method setProgressPercentFormat = progressDialog.getClass().getMethod("setProgressPercentFormat", new Class[] { NumberFormat.class });
				// A null percent format hides the percentage text.
				setProgressPercentFormat.invoke(progressDialog, new Object[] { null });
				
			} catch (Throwable ex) {
				// No failed note to user needed.
			}
            
        }

		// Start asynchronous background task to load the hosts list.
		LoadTask loadTask = new LoadTask();
		// AsyncTask.execute() has to be called on the UI thread.
		loadTask.execute();
		
	}

	/**
	 * Ask the service in a new thread to switch to the given mode. Without
	 * a working Xposed hook only the hosts file is prepared.
	 * 
	 * @param inContext
	 *      context of current activity.
	 * @param mode
	 *      block mode the service is asked to switch to.
	 */
	static void reloadSettings(Context inContext, int mode) {
		
		context = inContext;
		
		// Without the hook only the hosts file is created and made readable. Mode and the saving
		// and reloading flags stay untouched.
		if (!Main.xposedHookOk) {
			
			logDebug("[XPOSED] not well hooked - can't reload settings", false);
			
			// Create empty hosts file.
			prepareHostsFile();
			
		} else {
		
			// Mode 2 consumes the saving flag set by startSave, so it runs at most once per
			// started save.
			if (mode == 2) {
				// Mode 2 only runs once after a save was started.
				if (!saving)
					return;
				saving = false;
			}
			
			// Mode 1 neither checks nor sets the reloading flag, so it may run alongside other
			// reloads. HostsLoadRunnable clears the flag only for modes other than 1.
			if (mode != 1) {
				// Only one such reload at a time.
				if (reloading)
					return;
				// Set before the thread starts, so the next call already sees the reload as busy.
				reloading = true;
			}
			
			// Generate runnable for next loading step.
			HostsLoadRunnable loadRunnable = new HostsLoadRunnable(mode);
			
			// Start new thread to reload settings with stored block mode.
			new Thread(loadRunnable).start();
			
		}
		
	}

	/**
	 * Start exporting to specified file format in a background task.
	 * 
	 * @param inContext
	 *      context of current activity.
	 * @param mode
	 *      export mode.
	 * @param path
	 *      export file / path name.
	 * @param option
	 *      export option.
	 */
	static void startExport(
		Context inContext,
		int mode,
		String path,
		int option
	) {
		
		// Get context.
		context = inContext;
		
		// Get old progress dialog to close it first.
		try { progressDialog.dismiss(); } catch (Exception ex) { };
		
		// Create progress dialog to display on screen while loading.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(
				context.getString(R.string.blocker_exporting)
			);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		
		// Remember export type and option.
		exportMode = mode;
		// Stored before execute(), so the values are in place before the background task starts.
		exportOption = option;
		
		// Start asynchronous background task to export the hosts list.
		ExportTask exportTask = new ExportTask();
		// The listener is built with this very task, so cancelling the dialog stops this export
		// and no other.
		exportTask.execute(path);
		
		// Add handler to cancel export if dialog gets cancelled.
		progressDialog.setOnCancelListener(
				new ExportCancelListener(exportTask)
			);

	}

	/**
	 * Start importing from specified resource in a background task.
	 * 
	 * @param inContext
	 *      context of current activity.
	 * @param resourceType
	 *      import resource type.
	 * @param path
	 *      import file / path name.
	 * @param fileName
	 *      imported file name.
	 */
	static void startImport(
		Context inContext,
		int resourceType,
		String path,
		String fileName
	) {
		
		// Get context.
		context = inContext;
		
		// Close old progress dialog.
		try { progressDialog.dismiss(); } catch (Exception ex) { };
		
		// Create progress dialog to display on screen while loading.
		progressDialog = new ProgressDialog(context);
		// A null file name gives the "...: name" form's fallback with a trailing ellipsis.
		if (fileName == null)
			progressDialog.setMessage(
				context.getString(R.string.blocker_importing) + "..."
			);
		else
			progressDialog.setMessage(
				context.getString(R.string.blocker_importing) + ": "
				+ fileName
			);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		
		// Set import type.
		importType = resourceType;
		
		// Start asynchronous background task to import the hosts list.
		ImportTask importTask = new ImportTask();
		// The path goes to the task, while the resource type travels through the static
		// importType.
		importTask.execute(path);
		
	}

	/**
	 * Start downloading specified hosts list in a background task. Without
	 * an entry the next one of the batch list is taken; when the batch list
	 * is empty, saving is started.
	 * 
	 * @param inContext
	 *      context of current activity.
	 * @param listEntry
	 *      list entry to download.
	 */
	static void startDownload(Context inContext, HostEntry listEntry) {
		
		context = inContext;
		
		// Mark loading as active.
		AppConstants.loading = true;
		
		// Are we downloading in batch mode?
		if (listEntry == null && Main.hostList != null) {
			// Yes, get next item to download from list.
			if (Main.hostList.size() <= 0) {
				// List processing finished - high time to save!
				Main.hostList = null;
				// The empty queue is set to null before saving, so a later call without an entry
				// does not re-enter batch mode.
				logDebug("[BATCH] save", AppConstants.verbose);
				startSave(context);
				return;
			}
			
			// Get next item and remove it from list.
			listEntry = (HostEntry) Main.hostList.get(0);
			// Entries are taken from the front, so a batch downloads in list order and
			// Main.hostList keeps the rest of the queue.
			Main.hostList.remove(0);
			logDebug("[BATCH] dl: "+listEntry.primaryText, AppConstants.verbose);
		}
		
		// Reset old progress dialog, if present.
		try { progressDialog.dismiss(); } catch (Exception ex) { };
		
		// Create progress dialog to display on screen while downloading.
		progressDialog = new ProgressDialog(context);
		// Precondition: outside batch mode the caller passes a non-null entry, since its
		// primaryText is read here.
		progressDialog.setMessage(
				context.getString(R.string.blocker_downloading)
					+ ": "
					+ listEntry.primaryText
			);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// This is the only cancelable dialog here; cancelling runs DownloadCancelListener.
		progressDialog.setCancelable(true);
		
		// Goooo!
		HostsDownloadTask downloadTask = new HostsDownloadTask();
		downloadTask.execute(listEntry);
		
		// Add handler to cancel download if dialog gets cancelled.
		progressDialog.setOnCancelListener(
				new DownloadCancelListener(downloadTask)
			);
		
	}

	/**
	 * Handle debug logging and output.
	 * 
	 * @param logString
	 *      logging message.
	 * @param isVerbose
	 *      only verbose messages are logged.
	 */
	static void logDebug(String logString, Boolean isVerbose) {
		
		// Handle debugging - detail log for additional info.
		if (isVerbose)
			Log.v(
					Main.appContext.getString(R.string.app_name),
					"[BlockedH] " + logString
				);
				
	}

	/**
	 * Create an (empty) hosts file if there is none and make it and the
	 * files of the "files" folder readable for everyone.
	 */
	static void prepareHostsFile() {
		
		// Prevent permission problems on newly created hosts files.
		try {
			
			// Check for existing hosts file.
			if (!(new File(hostsDir, "hosts")).exists()) {
				// Hosts file doesn't exist - save new one to create it.
				OutputStream hostsStream = null;
				// A serialized empty TreeSet is written so the new file holds a readable empty
				// list rather than zero bytes.
				try {
					
					// Generate binary hosts stream.
					hostsStream = new FileOutputStream(hostsDir + "hosts");
					ObjectOutputStream os = new ObjectOutputStream(hostsStream);
					
					// Write empty hosts list to validate hosts file.
					os.writeObject(new TreeSet());
					// Closing the object stream also closes hostsStream. The close below covers
					// the case where the object stream was never created.
					os.close();
					
				} catch (Exception ex) {
					// Simply ignore errors here.
				}
				try { if (hostsStream != null) hostsStream.close(); } catch (Exception ex) { }
			}
			
			// Change hosts file permissions so other processes can read it.
			(new File(hostsDir, "hosts")).setReadable(true, false);
			
		} catch (Exception ex) {
			// Permissions change failed. Accept the failure.
		}
		
		// Change permissions of the files so other processes can read them.
		File hostsWorkDir = null;
		try {
			hostsWorkDir = new File(dataDir, "files");
		} catch (Exception ex) {
		}
		// listFiles() returns null when the folder is missing or can't be read; then no file is
		// touched.
		if (hostsWorkDir != null && hostsWorkDir.listFiles() != null) {
			for (File f : hostsWorkDir.listFiles()) {
				try {
					// Passing false as ownerOnly grants read access to all users, so other
					// processes can open the files.
					f.setReadable(true, false);
				} catch (Exception ex) {
					// Failed. Accept the failure.
				}
			}
		}
		
	}

	/**
	 * Start saving to hosts file in a background task.
	 * 
	 * @param inContext
	 *      context of current activity.
	 */
	static void startSave(Context inContext) {
		
		// Get context.
		context = inContext;
		
		// Mark a save as pending.
		saving = true;
		
		// Cancel existing progress dialog.
		try { progressDialog.dismiss(); } catch (Exception ex) { };
		
		// Create progress dialog to display on screen.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(
				context.getString(R.string.blocker_saving)
			);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		
		// Start asynchronous background task to save the hosts list.
		SaveTask saveTask = new SaveTask();
		saveTask.execute();
		
	}

	/**
	 * Log an info message as non-verbose (so it isn't written).
	 * 
	 * @param logString
	 *      logging message.
	 */
	static void logInfo(String logString) {
		
		// With the verbose flag false, logDebug writes nothing, so info messages are dropped.
		logDebug(logString, false);
		
	}

	/**
	 * Clear the blocked host list.
	 * 
	 * @return
	 *      returns whether hosts have been cleared.
	 */
	static boolean clearBlockedHosts() {
		
		// Check whether we have hosts to clear.
		if (blockedHosts.size() <= 0)
			return false;
		
		// Clear hosts list.
		blockedHosts.clear();
		
		// True only when at least one host was removed; an empty list returns false.
		return true;
		
	}

	/**
	 * Return the count of currently blocked hosts and -1 if there is no
	 * list.
	 * 
	 * @return
	 *      returns the count of blocked hosts.
	 */
	static int getBlockedCount() {
		
		// No list no count.
		if (blockedHosts == null)
			return -1;
	
		// Count is the size of the list.
		return blockedHosts.size();
		
	}

	/**
	 * Ask the main and the more view to refresh their output.
	 */
	public static void refreshViews() {
		
		// Each post is guarded on its own, so a failing view doesn't keep the other from
		// refreshing. Errors are dropped.
		try {
			Main.handler.post(Main.refreshTask);
		} catch (Throwable ex) {
		}
		try {
			More.handler.post(More.updateRunnable);
		} catch (Throwable ex) {
		}
		
	}

}
