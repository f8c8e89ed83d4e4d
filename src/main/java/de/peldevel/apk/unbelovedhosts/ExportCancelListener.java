package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

/**
 * Handle cancellation of export progress dialog.
 */
class ExportCancelListener implements DialogInterface.OnCancelListener {
	
	/** The export task which will be cancelled. */
	private final ExportTask exportTask;
	
	
	
	
	/**
	 * Make a new listener handling the export.
	 * 
	 * @param inExportTask
	 *      asynchronous exporting task.
	 */
	ExportCancelListener(ExportTask inExportTask) {
		
		super();
		exportTask = inExportTask;
		
	}

	
	
	/**
	 * The wake lock is released even if none is held, since errors are ignored. Then the task is
	 * cancelled with interruption and the cancelled toast (code 2) is shown.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		// Release wake lock.
		try { HostsManager.wakeLock.release(); } catch (Throwable ex) { }
		
		// Cancel asynchronous export task.
		exportTask.cancel(true);
		
		// Display cancel toast.
		HostsManager.showToast(2);
		
	}

}
