/*
 * Runnable that writes the blocked-host count and the hosts file size into Main's count view, if
 * that view exists.
 */
package de.peldevel.apk.unbelovedhosts;

import java.io.File;

class MainCountUpdater implements Runnable {
	@Override
	public void run() {
		if(Main.countView != null){
			long kb = 0;
			// With no blocked hosts the file is not read, and the size shows as 0 kB.
			if(HostsManager.getBlockedCount() > 0) try {
				kb = (new File(HostsManager.hostsDir + "hosts")).length() / 1024;
			} catch(Exception e){
			}
			String kstr;
			// Above 999 kB the size is shown in whole MB by integer division; for example, 2560 kB
			// gives 2 MB.
			if(kb > 999){
				kstr = ((int) kb / 1024) + " MB";
			} else {
				kstr = kb + " kB";
			}
			Main.countView.setText(String.format(HostsManager.context.getString(R.string.blocker_count),
				String.format("%,d", HostsManager.getBlockedCount()), kstr));
		}
	}
}
