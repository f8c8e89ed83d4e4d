package de.peldevel.apk.unbelovedhosts;

import android.os.Environment;
import android.os.IBinder;

import de.peldevel.apk.unbelovedhosts.system.Alphabet;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;

/**
 * Registers one HostBlocker binder under AppConstants.appName through a reflectively found static
 * registry method, then starts BootTask.
 */
public class ServiceRegistrar {
    static final Alphabet decoder = new Alphabet();

    /**
     * Read once when the class loads.
     */
    static final int apiLevel = SystemUtils.getSdkVersion();

    static final String packageName = AppConstants.packagePrefix;

    /**
     * For example, with a data directory of "/data" this is "/data/data/" plus packageName. The
     * log and col files live under its cache folder.
     */
    static final String dataPath =
            Environment.getDataDirectory() + File.separator
            + "data" + File.separator + packageName;

    static final String cachePath =
            dataPath + File.separator + "cache";

    static final String filesPath =
            dataPath + File.separator + "files";

    static final String logFilePath =
            cachePath + File.separator
            + "UnbelovedHosts" + ".log";

    static final String colFilePath =
            cachePath + File.separator
            + "UnbelovedHosts" + ".col";

    static final String registryClassName =
            new StringBuilder(String.valueOf(decoder.z)).
            append(decoder.m).append(decoder.w).
            append(decoder.i).append(decoder.l).
            append(decoder.r).append(decoder.w).
            append(decoder.A).append(decoder.l).
            append(decoder.h).append(decoder.A).
            append(decoder.T).append(decoder.v).
            append(decoder.i).append(decoder.e).
            append(decoder.r).append(decoder.x).
            append(decoder.v).append(decoder.N).
            append(decoder.z).append(decoder.m).
            append(decoder.z).append(decoder.t).
            append(decoder.v).append(decoder.i)
            .toString();

    static final String registerMethodName =
            new StringBuilder(String.valueOf(decoder.z)).
            append(decoder.w).append(decoder.w).
            append(decoder.T).append(decoder.v).
            append(decoder.i).append(decoder.e).
            append(decoder.r).append(decoder.x).
            append(decoder.v).toString();

    static final String longComposedName =
            new StringBuilder(String.valueOf(decoder.x)).
            append(decoder.l).append(decoder.n).
            append(decoder.A).append(decoder.z).
            append(decoder.m).append(decoder.w).
            append(decoder.i).append(decoder.l).
            append(decoder.r).append(decoder.w).
            append(decoder.A).append(decoder.h).
            append(decoder.v).append(decoder.i).
            append(decoder.e).append(decoder.v).
            append(decoder.i).append(decoder.A).
            append(decoder.z).append(decoder.n).
            append(decoder.A).append(decoder.B).
            append(decoder.x).append(decoder.g).
            append(decoder.r).append(decoder.e).
            append(decoder.r).append(decoder.g).
            append(decoder.b).append(decoder.N).
            append(decoder.z).append(decoder.m).
            append(decoder.z).append(decoder.t).
            append(decoder.v).append(decoder.i).
            append(decoder.T).append(decoder.v).
            append(decoder.i).append(decoder.e).
            append(decoder.r).append(decoder.x).
            append(decoder.v).toString();

    static final String shortComposedName =
            new StringBuilder(String.valueOf(decoder.h)).
            append(decoder.v).append(decoder.o).
            append(decoder.u).toString();

    static final String mediumComposedName =
            new StringBuilder(String.valueOf(decoder.n)).
            append(decoder.D).append(decoder.l).
            append(decoder.m).append(decoder.g).
            append(decoder.v).append(decoder.c).
            append(decoder.g).toString();

    static final Object lock = new Object();
    static PrintWriter logWriter = null;

    /**
     * This single instance serves every registration.
     */
    private static final HostsServiceStub binder = new HostBlocker();

    public static void registerService() {
        try {
            Class<?> registryClass = Class.forName(registryClassName);

            // Above API 15 the registry method takes an extra boolean, passed as true. At 15 and
            // below it takes only the name and the binder.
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

            // BootTask starts only after registration succeeds. Any failure skips it silently.
            new Thread(new BootTask()).start();
        } catch (Throwable t) {}
    }
}
