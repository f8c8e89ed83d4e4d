/*
 * Runnable that writes the blocked-host count and the hosts file size into More's count view. It
 * does nothing while that view is null.
 */
package de.peldevel.apk.unbelovedhosts;

import java.io.File;

class MoreCountUpdater implements Runnable {
    @Override
    public void run() {
        if (More.countView != null) {
            long size = 0;
            // The size stays 0 if nothing is blocked or if reading the length throws.
            if (HostsManager.getBlockedCount() > 0) {
                try {
                    File file = new File(HostsManager.hostsDir + "hosts");
                    size = file.length() / 1024;
                } catch (Exception e) {
                }
            }
            // Integer division truncates, so 1536 kB shows as 1 MB, while 999 kB stays "999 kB".
            String str = (size > 999) ? (String.valueOf((int) size / 1024) + " MB") : (String.valueOf(size) + " kB");
            More.countView.setText(String.format(HostsManager.context.getString(R.string.blocker_count),
                    String.format("%,d", HostsManager.getBlockedCount()), str));
        }
    }
}
