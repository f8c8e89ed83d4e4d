/*
 * Keeps app-wide names, mutable static flags and the paths of the text files in the public
 * Downloads folder. The flags are plain static fields shared by every caller in the process, with
 * no synchronization.
 */
package de.peldevel.apk.unbelovedhosts.system;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class AppConstants {
    /**
     * Locale.ENGLISH keeps the lowercasing the same on every device locale, so the prefix is
     * always "de.peldevel.apk.unbelovedhosts".
     */
    public static final String packagePrefix = "de.peldevel.apk." + "UnbelovedHosts".toLowerCase(Locale.ENGLISH);

    public static final String appName = "UnbelovedHosts".toLowerCase(Locale.ENGLISH);

    /**
     * Any code that stores data under this name depends on its exact spelling, including
     * "_prefirences".
     */
    public static final String prefsName = packagePrefix
            + "_prefirences";

    public static boolean updating = false;
    public static boolean loading = false;
    public static boolean verbose = false;

    public static boolean devMode = false;

    public static boolean enabled = false;

    public static boolean active = false;

    public static int highlightedRow = -1;

    public static void setEnabled(boolean enabled) {
        AppConstants.enabled = enabled;
    }

    public static void setDevMode(boolean devMode) {
        AppConstants.devMode = devMode;
    }

    /**
     * Every path below is this prefix plus a suffix, e.g. "<Downloads>/UnbelovedHosts-hosts.txt".
     * It is evaluated once, when the class loads.
     */
    private static final String downloadDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS) + File.separator + "UnbelovedHosts-";

    public static final String hostsFile = downloadDir + "hosts.txt";

    public static final String whiteFile = downloadDir + "white.txt";
    public static final String blackFile = downloadDir + "black.txt";
    public static final String regexFile = downloadDir + "regex.txt";
}
