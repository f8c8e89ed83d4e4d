/*
 * Loads and sorts the collected hosts of a Collected screen on a worker thread, then rebuilds its
 * list on the UI thread. A progress dialog is shown in onPreExecute and dismissed at the end of
 * onPostExecute. Shared state flows through collected: the save task sets savedHost before a load
 * starts. This task re-checks that host's mode, finds its index after sorting and stores it in
 * lastPosition and AppConstants.highlightedRow. showResult then scrolls to it and resets
 * lastPosition to -9.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.NumberFormat;
import java.util.Iterator;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedAdapter;
import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedLoadTask extends AsyncTask<Void, Void, Void> {
    final Collected collected;
    private final ProgressDialog dialog;
    /**
     * When true, the host list is reloaded through loadHosts before sorting; when false, the hosts
     * already in memory are re-sorted.
     */
    private final boolean refresh;
    
    CollectedLoadTask(final Collected collected, final ProgressDialog dialog, final boolean refresh) {
        this.collected = collected;
        this.dialog = dialog;
        this.refresh = refresh;
    }
    
    /**
     * Runs on the worker thread, so it touches only data and no views.
     */
    protected Void loadInBackground(Void... params) {
        if (this.refresh) {
            this.collected.loadHosts();
        }
        // The search resets savedEntry to null after each miss, so it ends null when no host
        // matches and holds the first match otherwise.
        if (this.collected.savedHost != null) {
            CollectedHost savedEntry = null;
            final Iterator<CollectedHost> i = this.collected.hosts.iterator();
            while (i.hasNext()) {
                if ((savedEntry = i.next()).host.equals(
                        this.collected.savedHost)) {
                    break;
                }
                savedEntry = null;
            }
            if (savedEntry != null) {
                try {
                    // The mode is looked up again so the saved host shows its new list; if the
                    // lookup throws, the old mode stays.
                    savedEntry.mode = this.collected.hostLookup.checkHost(false,
                            savedEntry.host);
                } catch (final Throwable t) {
                }
            }
        }
        int mode = this.collected.sortMode;
        // Sort mode 1 is used only when the list is not refreshed; a refreshing load sorts by mode
        // 0 instead.
        if ((mode == 1) && this.refresh) {
            mode = 0;
        }
        this.collected.sortHosts(mode);
        // Finds the saved host's index after sorting. If the host is absent, lastPosition ends
        // equal to hosts.size(). The saved host is cleared so the next load does not seek again.
        if (this.collected.savedHost != null) {
            this.collected.lastPosition = 0;
            for (final CollectedHost item : this.collected.hosts) {
                if (item.host.equals(
                        this.collected.savedHost)) {
                    AppConstants.highlightedRow = this.collected.lastPosition;
                    break;
                }
                this.collected.lastPosition += 1;
            }
            this.collected.savedHost = null;
        }
        // Grouping uses the stored sortMode, even when the sort itself ran with mode 0.
        this.collected.groupBy(this.collected.sortMode);
        return null;
    }
    
    protected void showResult(final Void param) {
        // Clearing the adapter first makes the list drop its old one before the new adapter over
        // hosts is attached.
        this.collected.setListAdapter(null);
        this.collected.setListAdapter(new CollectedAdapter(this.collected.context,
                R.layout.collected_items, this.collected.hosts));
        final ListView list = (ListView)this.collected.findViewById(android.R.id.list);
        list.setTextFilterEnabled(true);
        list.setFastScrollEnabled(true);
        // A lastPosition of -9 means there is no row to restore; it is set back to -9 afterwards,
        // so a later load does not jump again.
        if (this.collected.lastPosition != -9) {
            try {
                // Selects two rows above the target so some context shows above it; for example,
                // lastPosition 5 selects row 3. Each fallback moves one row closer, and it is
                // tried only when the call before it throws.
                list.setSelection(this.collected.lastPosition - 2);
            } catch (final java.lang.Exception e) {
                try {
                    list.setSelection(this.collected.lastPosition - 1);
                } catch (final java.lang.Exception e2) {
                    try {
                        list.setSelection(this.collected.lastPosition);
                    } catch (final java.lang.Exception e3) {
                    }
                }
            }
            this.collected.lastPosition = -9;
        }
        list.setOnScrollListener(
                new CollectedScrollListener(this));
        this.collected.registerForContextMenu(list);
        list.setOnItemClickListener(
                new CollectedItemClickListener(this));
        // The refresh call runs only if the adapter is an ArrayAdapter; a failed cast is caught
        // and skipped.
        final ListAdapter adapter = this.collected.getListAdapter();
        try {
            ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
        } catch (final java.lang.Throwable t) {
        }
        try {
            this.dialog.dismiss();
        } catch (final java.lang.Throwable t2) {
        }
    }
    
    @Override
    protected Void doInBackground(final Void... args) {
        return this.loadInBackground(args);
    }
    
    @Override
    protected void onPostExecute(final Void result) {
        this.showResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // These two setters exist from SDK 11 on, so they are called by reflection; passing
            // null removes the number and percent text from the progress dialog.
            if (SystemUtils.getSdkVersion() >= 11) {
                try {
                    this.dialog.getClass()
                            .getMethod("setProgressNumberFormat",
                                    String.class)
                            .invoke(this.dialog,
                                    new Object[] { null });
                    this.dialog.getClass()
                            .getMethod(
                                    "setProgressPercentFormat",
                                    NumberFormat.class)
                            .invoke(this.dialog,
                                    new Object[] { null });
                } catch (final java.lang.Throwable t) {
                }
            }
            this.dialog.show();
        } catch (final java.lang.Throwable t2) {
        }
    }
}
