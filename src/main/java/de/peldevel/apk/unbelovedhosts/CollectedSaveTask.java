/*
 * Adds one host name to, or removes it from, a stored white or black list. Each list is a
 * serialized TreeSet<String> in a file named "white" or "black" under HostsManager.hostsDir. On
 * the worker thread the set is read, changed and written back, and on success HostsManager reloads
 * its settings. On the UI thread a toast reports the result. The host is then stored as
 * collected.savedHost and a new load is started, which lets the load task find and highlight it. A
 * progress dialog is shown before the work and dismissed after.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.TreeSet;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedSaveTask extends AsyncTask<Void, Void, Boolean> {
    final Collected collected;
    private final ProgressDialog dialog;
    /**
     * Selects both the file name and the reload code: "white" with 4, "black" with 3.
     */
    private final boolean white;
    /**
     * When true the entry is removed from the set; when false it is added.
     */
    private final boolean remove;
    private final String entry;
    
    CollectedSaveTask(final Collected collected, final ProgressDialog dialog,
            final boolean white, final boolean remove, final String entry) {
        this.collected = collected;
        this.dialog = dialog;
        this.white = white;
        this.remove = remove;
        this.entry = entry;
    }
    
    protected Boolean saveInBackground(Void... params) {
        final String listname = this.white ? "white" : "black";
        InputStream ifs = null;
        ObjectInputStream ois = null;
        TreeSet<String> hosts = null;
        // A missing or unreadable file leaves hosts null, so a new list is started below.
        try {
            ifs = new BufferedInputStream(new FileInputStream(HostsManager.hostsDir
                    + listname));
            ois = new ObjectInputStream(ifs);
            hosts = (TreeSet<String>) ois.readObject();
            ois.close();
        } catch (final Exception ignore) {
        }
        // Closed in its own try, so a file that failed to open does not stop the save.
        try {
            ifs.close();
        } catch (final Exception ignore) {
        }
        // A new white list starts with the two localhost names.
        if (hosts == null) {
            hosts = new TreeSet<String>();
            if (this.white) {
                hosts.add("localhost");
                hosts.add("localhost.localdomain");
            }
        }
        // A TreeSet keeps the names sorted and holds no duplicates. Adding a present host or
        // removing an absent one leaves it unchanged, but the set is still written.
        if (this.remove) {
            hosts.remove(this.entry);
        } else {
            hosts.add(this.entry);
        }
        OutputStream ofs = null;
        ObjectOutputStream oos = null;
        try {
            ofs = new BufferedOutputStream(new FileOutputStream(HostsManager.hostsDir
                    + listname));
            oos = new ObjectOutputStream(ofs);
            oos.writeObject(hosts);
            // Closing the object stream flushes the buffered bytes; any failure while writing
            // returns false and skips the settings reload.
            oos.close();
        } catch (final Exception ignore) {
            try {
                ofs.close();
            } catch (final Exception ignoreToo) {
            }
            return false;
        }
        try {
            ofs.close();
        } catch (final Exception ignore) {
        }
        // The codes 4 and 3 match the mode values the item listener treats as white-listed and
        // black-listed.
        HostsManager.reloadSettings(this.collected.context,
                this.white ? 4 : 3);
        return true;
    }
    
    protected void showSaveResult(final Boolean result) {
        if (result) {
            this.collected.showToast(this.collected.context,
                    this.collected.getString(R.string.collected_saved), Toast.LENGTH_SHORT);
        } else {
            this.collected.showToast(this.collected.context,
                    this.collected.getString(R.string.collected_failed), Toast.LENGTH_SHORT);
        }
        // Set whether or not the save worked, so the next load still seeks the host, re-checks its
        // mode and scrolls to it.
        this.collected.savedHost = this.entry;
        this.collected.startLoad(false);
        try {
            this.dialog.dismiss();
        } catch (final java.lang.Throwable t) {
        }
    }
    
    @Override
    protected Boolean doInBackground(final Void... args) {
        return this.saveInBackground(args);
    }
    
    @Override
    protected void onPostExecute(final Boolean result) {
        this.showSaveResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // From SDK 11 on, reflection clears the progress number and percent formats, as the
            // load task does.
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
