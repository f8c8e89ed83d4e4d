package de.peldevel.apk.unbelovedhosts;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.NumberFormat;
import java.util.TreeSet;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// background task class for loading the current list
class LoadListTask extends AsyncTask<Void, Void, Boolean> {
	private final ProgressDialog dialog;
	final Lists lists;

	// assign the calling object and passed UI components
	LoadListTask(Lists lists, ProgressDialog dialog) {
		this.lists = lists;
		this.dialog = dialog;
	}
	// load the entries
	protected Boolean loadList(Void... params) {
		// initialize the loading operation
		HostsManager.logInfo("load: init");
		// read the contents of the provided file
		boolean loaded = false;
		InputStream fis = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(HostsManager.hostsDir + lists.modeName));
			ObjectInputStream ois = new ObjectInputStream(fis);
			lists.entries = (TreeSet<String>) ois.readObject();
			ois.close();
			// True only when the file was read; a default or empty list returns false.
			loaded = true;
		} catch (Exception x) {
			lists.entries = null;
		}
		try {
			// fis is null when opening failed; that exception is ignored.
			fis.close();
		} catch (Exception x) {
		}
		if (lists.entries == null) {
			lists.entries = new TreeSet<String>();
			// those two entries make sense in the white list
			if (lists.mode == 4) {
				lists.entries.add("localhost");
				lists.entries.add("localhost.localdomain");
			}
		}
		HostsManager.logInfo("load: " + lists.entries.size());
		return loaded;
	}
	// handle the time after loading ends
	protected void onLoadFinished(Boolean loaded) {
		// update the list view and dismiss the dialog
		lists.refreshList();
		// A dismiss failure is ignored; the list has already been refreshed.
		try {
			dialog.dismiss();
		} catch (Throwable e) {
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadList(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		onLoadFinished(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// The setters are called by reflection, and null hides the numbers and the percentage.
			// A failure leaves the dialog as it is.
			if (SystemUtils.getSdkVersion() >= 11) {
				try {
					// hide the progress numbers on API level 11 or later
					dialog.getClass().getMethod("setProgressNumberFormat", String.class).invoke(dialog, (String) null);
					// hide the progress percentage as well
					dialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class).invoke(dialog, (NumberFormat) null);
				} catch (Throwable e) {
				}
			}
			// A failing show is ignored so the task still runs.
			dialog.show();
		} catch (Throwable e) {
		}
	}
}
