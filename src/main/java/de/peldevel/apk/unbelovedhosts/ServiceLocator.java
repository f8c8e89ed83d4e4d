package de.peldevel.apk.unbelovedhosts;

import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import de.peldevel.apk.unbelovedhosts.system.Alphabet;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.lang.reflect.Method;

/**
 * Holds one handle to the hosts service. It is fetched by reflection from a static method that
 * takes one String, and it is invoked with AppConstants.appName.
 */
public class ServiceLocator {
    private static final Alphabet reflector = new Alphabet();
    private static final String serviceClassName =
        new StringBuilder(String.valueOf(reflector.z)).
        append(reflector.m).append(reflector.w).
        append(reflector.i).append(reflector.l).
        append(reflector.r).append(reflector.w).
        append(reflector.A).append(reflector.l).
        append(reflector.h).append(reflector.A).
        append(reflector.T).append(reflector.v).
        append(reflector.i).append(reflector.e).
        append(reflector.r).append(reflector.x).
        append(reflector.v).append(reflector.N).
        append(reflector.z).append(reflector.m).
        append(reflector.z).append(reflector.t).
        append(reflector.v).append(reflector.i)
        .toString();

    private static final String serviceMethodName =
        new StringBuilder(String.valueOf(reflector.t)).
        append(reflector.v).append(reflector.g).
        append(reflector.T).append(reflector.v).
        append(reflector.i).append(reflector.e).
        append(reflector.r).append(reflector.x).
        append(reflector.v).toString();

    private static IHostsService service = null;


    public static IHostsService getService() {
        // The lookup runs again on every call while the handle stays null, for example after a
        // failed fetch.
        if (service == null) {
            try {
                // Any failure here is swallowed and leaves service null.
                Method m = Class.forName(serviceClassName).
                        getDeclaredMethod(serviceMethodName, String.class);
                m.setAccessible(true);
                service = HostsServiceStub.asInterface((IBinder)
                        m.invoke(null, AppConstants.appName));
            } catch (Throwable t) {}
            
            try {
                // Relaxes the calling thread's policy for disk and network access and keeps its
                // other settings. This happens on each fetch attempt.
                StrictMode.setThreadPolicy(
                        new StrictMode.ThreadPolicy.Builder(
                        StrictMode.getThreadPolicy()).permitDiskReads().
                        permitDiskWrites().permitNetwork().build());
            } catch (Throwable t) {}

            try {
                // When clearHosts returns false, block mode is reset to 0. A null service throws
                // here, and the exception is swallowed.
                if (!service.clearHosts()) {
                    service.setBlockMode(0);
                    if (AppConstants.busy)
                        Log.println(Log.INFO, "UnbelovedHosts",
                                "configuration was empty");
                }
            } catch (Throwable t) {}
        }

        // May return null when the fetch failed.
        return service;
    }
}
