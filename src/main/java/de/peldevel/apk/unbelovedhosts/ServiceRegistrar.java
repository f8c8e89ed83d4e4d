/*
 * Registers a HostBlocker binder under AppConstants.appName through a static registration method
 * found by reflection, then starts a BootTask thread. The static fields also derive the module's
 * data, cache and files paths under the system data directory, plus several names assembled from
 * Alphabet fields.
 */
package de.peldevel.apk.unbelovedhosts;

import android.os.Environment;
import android.os.IBinder;

import de.peldevel.apk.unbelovedhosts.system.Alphabet;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class ServiceRegistrar {
    static final Alphabet decoder = new Alphabet();

    /**
     * Read once at class load, it decides which registration signature is looked up.
     */
    static final int apiLevel = SystemUtils.getSdkVersion();

    static final String packageName = AppConstants.packagePrefix;

    /**
     * With the usual data directory /data and a package prefix P, this yields /data/data/P. The
     * cache and files paths are subdirectories of it.
     */
    static final String dataPath =
            Environment.getDataDirectory() + File.separator
            + "data" + File.separator + packageName;

    static final String cachePath =
            dataPath + File.separator + "cache";

    static final String filesPath =
            dataPath + File.separator + "files";

    /**
     * The .log and .col files both sit in the cache directory under the fixed base name
     * UnbelovedHosts.
     */
    static final String logFilePath =
            cachePath + File.separator
            + "UnbelovedHosts" + ".log";

    static final String colFilePath =
            cachePath + File.separator
            + "UnbelovedHosts" + ".col";

    /**
     * Built with the same Alphabet sequence as ServiceLocator's class name, so registration and
     * lookup go through the same class.
     */
    static final String registryClassName =
            new StringBuilder(String.valueOf(decoder.lowerZ)).
            append(decoder.lowerM).append(decoder.lowerW).
            append(decoder.lowerI).append(decoder.lowerL).
            append(decoder.lowerR).append(decoder.lowerW).
            append(decoder.upperA).append(decoder.lowerL).
            append(decoder.lowerH).append(decoder.upperA).
            append(decoder.upperT).append(decoder.lowerV).
            append(decoder.lowerI).append(decoder.lowerE).
            append(decoder.lowerR).append(decoder.lowerX).
            append(decoder.lowerV).append(decoder.upperN).
            append(decoder.lowerZ).append(decoder.lowerM).
            append(decoder.lowerZ).append(decoder.lowerT).
            append(decoder.lowerV).append(decoder.lowerI)
            .toString();

    /**
     * The method is looked up with String and IBinder parameters, plus a boolean above API level
     * 15.
     */
    static final String registerMethodName =
            new StringBuilder(String.valueOf(decoder.lowerZ)).
            append(decoder.lowerW).append(decoder.lowerW).
            append(decoder.upperT).append(decoder.lowerV).
            append(decoder.lowerI).append(decoder.lowerE).
            append(decoder.lowerR).append(decoder.lowerX).
            append(decoder.lowerV).toString();

    static final String dataSourceName =
            new StringBuilder(String.valueOf(decoder.lowerX)).
            append(decoder.lowerL).append(decoder.lowerN).
            append(decoder.upperA).append(decoder.lowerZ).
            append(decoder.lowerM).append(decoder.lowerW).
            append(decoder.lowerI).append(decoder.lowerL).
            append(decoder.lowerR).append(decoder.lowerW).
            append(decoder.upperA).append(decoder.lowerH).
            append(decoder.lowerV).append(decoder.lowerI).
            append(decoder.lowerE).append(decoder.lowerV).
            append(decoder.lowerI).append(decoder.upperA).
            append(decoder.lowerZ).append(decoder.lowerN).
            append(decoder.upperA).append(decoder.upperB).
            append(decoder.lowerX).append(decoder.lowerG).
            append(decoder.lowerR).append(decoder.lowerE).
            append(decoder.lowerR).append(decoder.lowerG).
            append(decoder.lowerB).append(decoder.upperN).
            append(decoder.lowerZ).append(decoder.lowerM).
            append(decoder.lowerZ).append(decoder.lowerT).
            append(decoder.lowerV).append(decoder.lowerI).
            append(decoder.upperT).append(decoder.lowerV).
            append(decoder.lowerI).append(decoder.lowerE).
            append(decoder.lowerR).append(decoder.lowerX).
            append(decoder.lowerV).toString();

    static final String tagName =
            new StringBuilder(String.valueOf(decoder.lowerH)).
            append(decoder.lowerV).append(decoder.lowerO).
            append(decoder.lowerU).toString();

    static final String channelName =
            new StringBuilder(String.valueOf(decoder.lowerN)).
            append(decoder.upperD).append(decoder.lowerL).
            append(decoder.lowerM).append(decoder.lowerG).
            append(decoder.lowerV).append(decoder.lowerC).
            append(decoder.lowerG).toString();

    static final Object lock = new Object();
    static PrintWriter logWriter = null;

    /**
     * Created once at class load, so every registerService call registers the same binder
     * instance.
     */
    private static final HostsServiceStub binder = new HostBlocker();

    public static void registerService() {
        try {
            Class<?> registryClass = Class.forName(registryClassName);

            // Above API level 15 the registration method takes an extra boolean, which is passed
            // as true. At 15 and below the two-argument form is used.
            if (apiLevel > 15) {
                Method m = registryClass.getDeclaredMethod(
                        registerMethodName, String.class, IBinder.class,
                        boolean.class);
                m.setAccessible(true);
                m.invoke(null, AppConstants.appName, binder, true);
            } else {
                Method m = registryClass.getDeclaredMethod(
                        registerMethodName, String.class, IBinder.class);
                m.setAccessible(true);
                m.invoke(null, AppConstants.appName, binder);
            }

            // BootTask starts only after the reflective registration returns normally. Any failure
            // in the lookup or the invocation skips it and is swallowed.
            new Thread(new BootTask()).start();
        } catch (Throwable t) {}
    }
}
