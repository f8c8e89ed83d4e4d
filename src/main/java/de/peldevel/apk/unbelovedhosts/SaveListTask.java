package de.peldevel.apk.unbelovedhosts;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// background task class for saving the current list
class SaveListTask extends AsyncTask<Void, Void, Boolean> {
	private final ProgressDialog dialog;
	final Lists lists;
	
	SaveListTask(Lists lists, ProgressDialog dialog) {
		this.lists = lists;
		this.dialog = dialog;
	}
	// save the list's entries
	protected Boolean saveList(Void... params) {
		HostsManager.logInfo("save: " + lists.entries.size());
		boolean success = false;
		OutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(HostsManager.hostsDir + lists.modeName));
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(lists.entries);
			oos.close();
			// True only if both the write and the close completed.
			success = true;
		} catch (Exception x) {
		}
		try {
			// This second close is ignored if the stream was closed or never opened.
			fos.close();
		} catch (Exception x) {
		}
		HostsManager.logInfo("save: done");
		// The hosts file is prepared even when the save failed.
		HostsManager.prepareHostsFile();
		return success;
	}
	// handle the time after saving ends
	protected void onSaveFinished(Boolean saved) {
		// update the list view, dismiss the dialog and tell of a failed save
		lists.refreshList();
		try {
			dialog.dismiss();
		} catch (Throwable e) {
		}
		if (!saved) HostsManager.showToast(1);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return saveList(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		onSaveFinished(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// A null format hides numbers and percentage; a reflection failure leaves the dialog
			// unchanged.
			if (SystemUtils.getSdkVersion() >= 11) {
				try {
					// hide the progress numbers on API level 11 or later
					dialog.getClass().getMethod("setProgressNumberFormat", String.class).invoke(dialog, (String) null);
					// hide the progress percentage as well
					dialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class).invoke(dialog, (NumberFormat) null);
				} catch (Throwable e) {
				}
			}
			dialog.show();
		} catch (Throwable e) {
		}
	}
}
