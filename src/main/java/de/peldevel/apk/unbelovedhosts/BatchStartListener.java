/*
 * Starts a batch download when the dialog's positive button is pressed. It records the current
 * blocked-host count, rebuilds Main.hostList from the entries of Main.urlList whose
 * leftIconEnabled flag is set, logs how many were picked and hands off to
 * HostsManager.startDownload. Any other button does nothing.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class BatchStartListener implements DialogInterface.OnClickListener {
    final MainBatchQuestListener questListener;

    BatchStartListener(MainBatchQuestListener questListener) {
        this.questListener = questListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(questListener.main.getApplicationContext());
                // Recorded before the download starts, so it holds the count as it was before this
                // batch.
                Main.batchStartCount = HostsManager.getBlockedCount();
                // A fresh list replaces the previous one, so entries from an earlier batch are
                // never carried over.
                Main.hostList = new ArrayList<>();
                Iterator iterator = Main.urlList.iterator();

                while (iterator.hasNext()) {
                    HostEntry nextEntry = (HostEntry) iterator.next();
                    // SaveDetailsListener sets leftIconEnabled from the batch check box. With 5
                    // entries of which 2 are checked, 2 are queued and the log shows "start: 2".
                    if (nextEntry.leftIconEnabled) {
                        Main.hostList.add(nextEntry);
                    }
                }
                Main.log("[BATCH] start: " + Main.hostList.size());
                HostsManager.startDownload(Main.appContext, null);
                break;
            default:
                break;
        }
    }
}
