/*
 * Looks up the shared hosts service by calling a static method found by reflection, wraps the
 * returned binder with HostsServiceStub.asInterface and caches the result in a static field. While
 * that cache is empty, each getService call repeats the lookup, relaxes the calling thread's
 * StrictMode policy and resets the block mode to 0 if the service reports its settings as not
 * loaded.
 */
package de.peldevel.apk.unbelovedhosts;

import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import de.peldevel.apk.unbelovedhosts.system.Alphabet;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.lang.reflect.Method;

public class ServiceLocator {
    private static final Alphabet reflector = new Alphabet();
    /**
     * Both names are built at class load from Alphabet fields. The method is looked up with a
     * single String parameter.
     */
    private static final String serviceClassName =
        new StringBuilder(String.valueOf(reflector.lowerZ)).
        append(reflector.lowerM).append(reflector.lowerW).
        append(reflector.lowerI).append(reflector.lowerL).
        append(reflector.lowerR).append(reflector.lowerW).
        append(reflector.upperA).append(reflector.lowerL).
        append(reflector.lowerH).append(reflector.upperA).
        append(reflector.upperT).append(reflector.lowerV).
        append(reflector.lowerI).append(reflector.lowerE).
        append(reflector.lowerR).append(reflector.lowerX).
        append(reflector.lowerV).append(reflector.upperN).
        append(reflector.lowerZ).append(reflector.lowerM).
        append(reflector.lowerZ).append(reflector.lowerT).
        append(reflector.lowerV).append(reflector.lowerI)
        .toString();

    private static final String serviceMethodName =
        new StringBuilder(String.valueOf(reflector.lowerT)).
        append(reflector.lowerV).append(reflector.lowerG).
        append(reflector.upperT).append(reflector.lowerV).
        append(reflector.lowerI).append(reflector.lowerE).
        append(reflector.lowerR).append(reflector.lowerX).
        append(reflector.lowerV).toString();

    /**
     * Set only when the reflective call succeeds. Until then every getService call repeats the
     * whole lookup.
     */
    private static IHostsService service = null;


    public static IHostsService getService() {
        if (service == null) {
            try {
                Method m = Class.forName(serviceClassName).
                        getDeclaredMethod(serviceMethodName, String.class);
                m.setAccessible(true);
                // The binder is requested under AppConstants.appName, the same name
                // ServiceRegistrar registers it with.
                service = HostsServiceStub.asInterface((IBinder)
                        m.invoke(null, AppConstants.appName));
            } catch (Throwable t) {}
            
            try {
                // Adds disk-read, disk-write and network permissions on top of the current
                // thread's existing policy, so StrictMode does not flag such work on this thread.
                StrictMode.setThreadPolicy(
                        new StrictMode.ThreadPolicy.Builder(
                        StrictMode.getThreadPolicy()).permitDiskReads().
                        permitDiskWrites().permitNetwork().build());
            } catch (Throwable t) {}

            try {
                // When isSettingsLoaded returns false, block mode is reset to 0. A null service throws
                // here, and the exception is swallowed.
                if (!service.isSettingsLoaded()) {
                    service.setBlockMode(0);
                    if (AppConstants.devMode)
                        Log.println(Log.INFO, "UnbelovedHosts",
                                "configuration was empty");
                }
            } catch (Throwable t) {}
        }

        return service;
    }
}
