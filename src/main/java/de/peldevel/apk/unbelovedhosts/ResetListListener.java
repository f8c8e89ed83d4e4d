package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.TreeSet;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for list reset confirmations
class ResetListListener implements DialogInterface.OnClickListener {
	final Lists lists;
	
	ResetListListener(Lists lists) {
		this.lists = lists;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// vibrate if enabled
				SystemUtils.vibrateIfEnabled(lists.getApplicationContext());
				// clear the list
				lists.entries = new TreeSet<String>();
				// fill in default entries if the white-list is displayed
				if (lists.mode == 4) {
					// Mode 4 is the white list; a reset keeps its two default entries.
					lists.entries.add("localhost");
					lists.entries.add("localhost.localdomain");
				}
				// The flag is set before the synchronous write below, which runs on the dialog's
				// thread.
				lists.saveRequested = true;
				// save the list
				{
					OutputStream fos = null;
					try {
						fos = new BufferedOutputStream(new FileOutputStream(HostsManager.hostsDir + lists.modeName));
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						oos.writeObject(lists.entries);
						oos.close();
					} catch (Exception x) {
						HostsManager.showToast(1);
					}
					try {
						fos.close();
					} catch (Exception x) {
					}
				}
				// After the write, the hosts file is prepared and the list is reloaded from disk.
				// If the write failed, "Failed" is shown and the file's previous contents come back.
				HostsManager.prepareHostsFile();
				lists.loadList();
				break;
		}
	}
}
