/*
 * Runs after a hooked name-lookup method and, depending on a policy answer from a shared hosts
 * service, logs the lookup and may replace its outcome. afterHookedMethod takes the hostname from
 * the hooked call's first argument and gets the service through ServiceLocator if Xposed.service
 * is still null. It may send a resolver-cache flush command by reflection, then normalises the
 * hostname and asks the service for an action code. That code picks the log message and, unless it
 * is -1 or 4, the service's block mode decides whether the lookup fails or its addresses are
 * overwritten. The service and reflective handles are cached in static fields of Xposed, so every
 * hook instance shares them.
 */
package de.peldevel.apk.unbelovedhosts;

import android.os.Binder;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.robv.android.xposed.XC_MethodHook;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Holds only the names and address bytes given at construction. All mutable caches live in static
 * fields of Xposed, so instances built with different arguments still share one connector field
 * and one command method.
 */
class DnsResultHook extends XC_MethodHook {
    final Xposed xposed;
    /**
     * IPv4 bytes that findLocalAddress returns when no suitable interface address is found. A
     * fresh clone is returned each time, so callers cannot alter the stored array.
     */
    private final byte[] localAddressFallback;
    /**
     * Name of the declared field read from the class of Xposed.flushTarget to get the connector
     * object that receives the flush command.
     */
    private final String fieldName;
    /**
     * Name of the connector method used on SDK 15, where it takes a single String.
     */
    private final String invokeName;
    /**
     * Name of the connector method used on other SDK levels, where it takes a String and an Object
     * array.
     */
    private final String invokeNameWithArgs;
    /**
     * Sent together with commandArgument. They are joined with a space on SDK 15 and passed
     * separately on other levels.
     */
    private final String command;
    private final String commandArgument;
    /**
     * Arguments handed to Xposed.gaiExceptionConstructor to build the error for block mode 0 above
     * SDK 10.
     */
    private final Object[] exceptionArgs;
    /**
     * ipv4Address and ipv6Address replace results in block mode 1, and ipv4Alt and ipv6Alt replace
     * them in mode 3. Each use clones them, so result arrays never share these arrays.
     */
    private final byte[] ipv4Address;
    private final byte[] ipv6Address;
    private final byte[] ipv4Alt;
    private final byte[] ipv6Alt;

    DnsResultHook(
            Xposed xposed,
            byte[] localAddressFallback,
            String fieldName,
            String invokeName,
            String invokeNameWithArgs,
            String command,
            String commandArgument,
            Object[] exceptionArgs,
            byte[] ipv4Address,
            byte[] ipv6Address,
            byte[] ipv4Alt,
            byte[] ipv6Alt) {
        super();
        this.xposed = xposed;
        this.localAddressFallback = localAddressFallback;
        this.fieldName = fieldName;
        this.invokeName = invokeName;
        this.invokeNameWithArgs = invokeNameWithArgs;
        this.command = command;
        this.commandArgument = commandArgument;
        this.exceptionArgs = exceptionArgs;
        this.ipv4Address = ipv4Address;
        this.ipv6Address = ipv6Address;
        this.ipv4Alt = ipv4Alt;
        this.ipv6Alt = ipv6Alt;
    }

    // ── local address detection ───────────────────────────────────────────

    private byte[] findLocalAddress(boolean wantIpv4) {
        // Walks every network interface in the order NetworkInterface reports them and returns the
        // raw bytes of the first address of the requested family that is neither multicast nor
        // loopback. Any exception during enumeration ends the search early and falls through to
        // the fallback below.
        try {
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses =
                        interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress addr = addresses.nextElement();
                    // Only Inet4Address counts as IPv4, so every other address object is treated
                    // as IPv6.
                    boolean isIpv4 = addr instanceof Inet4Address;
                    if (isIpv4 == wantIpv4
                            && !addr.isMulticastAddress()
                            && !addr.isLoopbackAddress()) {
                        return addr.getAddress();
                    }
                }
            }
        } catch (Exception e) {}
        // For IPv4 there is always a result, the cloned fallback. For IPv6 the result is null, and
        // callers must check for that.
        return wantIpv4 ? localAddressFallback.clone() : null;
    }

    // ── main hook callback ────────────────────────────────────────────────

    protected void afterHookedMethod(MethodHookParam param) {
        // Runs after the original lookup has produced its result or throwable. Any exception
        // raised in this body is caught here and not passed on to the caller of the lookup.
        try {
            String hostname = "";
            // A missing argument or a non-String first argument is caught, and hostname stays the
            // empty string, which still goes through the flush and policy steps below.
            try { hostname = (String) param.args[0]; } catch (Throwable t) {}

            // A null hostname skips everything, including the flush and the log.
            if (hostname == null) return;

            // ── connect / flush ───────────────────────────────────────────

            if (Xposed.service == null) {
                // The service is fetched lazily and shared through Xposed.service. If
                // ServiceLocator still yields null, the next call on it throws, the outer catch
                // ends this hook run, and the lookup is retried on the next call.
                Xposed.service = ServiceLocator.getService();
            }

            // The cache flush runs only when the service hands out a flush request and the SDK level
            // is above 10.
            if (Xposed.service.takeFlushRequest() && Xposed.sdkVersion > 10) {
                // Because takeFlushRequest is evaluated before the SDK check, a pending request is
                // consumed even at SDK 10 and below, where no flush is sent.
                try {
                    if (Xposed.flushTarget == null) {
                        Xposed.logDefault("DNS flush exception",
                                Xposed.service.isLogDnsFlush());
                    } else {
                        Xposed.logDefault("DNS flush executing",
                                Xposed.service.isLogDnsFlush());
                    }

                    // The field and method handles are looked up only while their Xposed caches
                    // are null, so reflection runs on the first flush and later flushes reuse the
                    // handles.
                    if (Xposed.connectorField == null) {
                        Xposed.connectorField = Xposed.flushTarget.getClass()
                                .getDeclaredField(fieldName);
                        Xposed.connectorField.setAccessible(true);
                    }

                    Object connector =
                            Xposed.connectorField.get(Xposed.flushTarget);

                    if (Xposed.commandMethod == null) {
                        // On SDK 15 the target takes one String, so the command and its argument
                        // are joined with a space. Other levels take the command plus a one-element
                        // Object array.
                        if (Xposed.sdkVersion == 15) {
                            Xposed.commandMethod =
                                    connector.getClass()
                                    .getDeclaredMethod(
                                            invokeName, String.class);
                        } else {
                            Xposed.commandMethod =
                                    connector.getClass()
                                    .getDeclaredMethod(
                                            invokeNameWithArgs,
                                            String.class, Object[].class);
                        }
                        Xposed.commandMethod.setAccessible(true);
                    }

                    // The call form must match the signature chosen when commandMethod was cached.
                    // For example, on SDK 15 the target receives the single string command + " " +
                    // commandArgument.
                    if (Xposed.sdkVersion == 15) {
                        Xposed.commandMethod.invoke(connector,
                                command + " " + commandArgument);
                    } else {
                        Xposed.commandMethod.invoke(connector,
                                command, new Object[]{commandArgument});
                    }
                } catch (Throwable t) {}
            }

            // ── policy check ──────────────────────────────────────────────

            int action = -1;
            // While the service reports itself disabled, action stays -1, which is logged and
            // handled like an allowed host.
            if (!Xposed.service.isDisabled()) {
                // Locale.ENGLISH keeps case folding independent of the device locale. The loop
                // then strips trailing dots but always keeps one character, so "Ads.Example.COM.."
                // becomes "ads.example.com" and "." stays ".".
                String normalisedHost =
                        hostname.toLowerCase(Locale.ENGLISH);
                while (normalisedHost.length() > 1
                        && normalisedHost.endsWith(".")) {
                    normalisedHost = normalisedHost.substring(
                            0, normalisedHost.length() - 1);
                }
                // Going by the log texts below, -1 means allowed, 2 denied, 3 blacklisted, 4
                // whitelisted and 5 matched by a regex.
                action = Xposed.service.checkHost(true, normalisedHost);
            }

            boolean shouldLog = false;
            // Each action code has its own log switch in the service. Codes outside -1 and 2 to 5
            // leave shouldLog false and are never logged.
            switch (action) {
                case -1: shouldLog = Xposed.service.isLogAllowed();   break;
                case  2: shouldLog = Xposed.service.isLogDenied();    break;
                case  3: shouldLog = Xposed.service.isLogBlacklist(); break;
                case  4: shouldLog = Xposed.service.isLogWhitelist(); break;
                case  5: shouldLog = Xposed.service.isLogRegex();     break;
            }

            if (shouldLog) {
                // The caller is named from the Binder calling UID, and the service turns that name
                // into a display label.
                String caller = Xposed.service.getNameForUid(Binder.getCallingUid());
                String callerAlias = Xposed.service.getAppLabel(caller);
                // A label that is empty or equal to the raw name counts as missing. In that case
                // the calling process name is tried, but only if it is non-empty.
                if (callerAlias.length() <= 0 || callerAlias.equals(caller)) {
                    String callerDetail = Xposed.service.
                            getProcessName(Binder.getCallingPid());
                    if (callerDetail.length() > 0) {
                        callerAlias = Xposed.service.getAppLabel(callerDetail);
                        caller = callerDetail;
                    }
                }
                // If there is still no distinct label, the raw caller name is shown in angle
                // brackets.
                if (callerAlias.length() <= 0 || callerAlias.equals(caller)) {
                    callerAlias = "<" + caller + ">";
                }

                // IPv6 literals are bracketed in the log only
                String shownHost = hostname;
                // For example, the literal ::1 is logged as [::1].
                if (hostname.contains(":")) shownHost = "[" + hostname + "]";

                String timestamp = SystemUtils.currentTimestamp();
                switch (action) {
                    case -1:
                        Xposed.logInfo(timestamp, "allows: "
                                + callerAlias + " == " + shownHost);
                        break;
                    case 2:
                        Xposed.logInfo(timestamp, "denies: "
                                + callerAlias + " == " + shownHost);
                        break;
                    case 3:
                        Xposed.logInfo(timestamp, "denies: "
                                + callerAlias + " == " + shownHost + " {black}");
                        break;
                    case 4:
                        Xposed.logInfo(timestamp, "allows: "
                                + callerAlias + " == " + shownHost + " {white}");
                        break;
                    case 5:
                        Xposed.logInfo(timestamp, "denies: "
                                + callerAlias + " == " + shownHost + " {regex}");
                        break;
                }
            }

            // ── blocking / spoofing ───────────────────────────────────────

            if (param.getThrowable() == null
                    && param.getResult() != null
                    && action != -1
                    && action != 4) {

                // The block mode selects the response: an error, or one of three replacement
                // address sets.
                switch (Xposed.service.getBlockMode()) {

                    // This switch runs only when the lookup returned a non-null result without
                    // throwing and the action is neither -1 nor 4, so failed lookups and allowed
                    // hosts are never changed. Block mode 0 turns a successful lookup into a
                    // failure by clearing the result before setting the throwable.
                    case 0: // hard block — unknown host
                        // Above SDK 10 the exception comes from a reflective constructor called
                        // with exceptionArgs. At 10 and below, a plain UnknownHostException is used.
                        if (Xposed.sdkVersion > 10) {
                            // The reflectively built exception is cast to RuntimeException. If the
                            // cast or construction throws, the outer catch leaves the original
                            // result in place.
                            param.setResult(null);
                            param.setThrowable(
                                    (RuntimeException)
                                    Xposed.gaiExceptionConstructor
                                            .newInstance(exceptionArgs));
                        } else {
                            param.setResult(null);
                            param.setThrowable(new UnknownHostException());
                        }
                        break;

                    // Above SDK 10 the result is an InetAddress array. Each entry is replaced in
                    // place by a new address object built from the original hostname and the
                    // configured bytes of the same family.
                    case 1: // spoof to default redirect address
                        if (Xposed.sdkVersion > 10) {
                            InetAddress[] addresses =
                                    (InetAddress[]) param.getResult();
                            if (addresses != null) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (addresses[i] instanceof Inet4Address) {
                                        addresses[i] = (Inet4Address)
                                                Xposed.inet4Constructor
                                                .newInstance(
                                                        hostname,
                                                        ipv4Address.clone());
                                    } else {
                                        addresses[i] = (Inet6Address)
                                                Xposed.inet6Constructor
                                                .newInstance(
                                                        hostname,
                                                        ipv6Address.clone());
                                    }
                                }
                                param.setResult(addresses);
                            }
                        } else {
                            // At SDK 10 and below the result is an array of raw address byte
                            // arrays. A 4-byte entry counts as IPv4 and any other length as IPv6.
                            byte[][] addresses = (byte[][]) param.getResult();
                            if (addresses != null) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (addresses[i].length == 4) {
                                        addresses[i] =
                                                ipv4Address.clone();
                                    } else {
                                        addresses[i] =
                                                ipv6Address.clone();
                                    }
                                }
                                param.setResult(addresses);
                            }
                        }
                        break;

                    // Mode 2 points each entry at one of this device's own non-loopback,
                    // non-multicast interface addresses. Each family is looked up at most once per
                    // call, and only when an entry of that family is present.
                    case 2: // spoof to local address
                        byte[] localIpv4 = null;
                        byte[] localIpv6 = null;
                        if (Xposed.sdkVersion > 10) {
                            InetAddress[] addresses =
                                    (InetAddress[]) param.getResult();
                            if (addresses != null) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (addresses[i] instanceof Inet4Address) {
                                        if (localIpv4 == null)
                                            localIpv4 = findLocalAddress(true);
                                        // findLocalAddress never returns null for IPv4, so every
                                        // IPv4 entry is replaced, at worst with the fallback
                                        // bytes.
                                        addresses[i] = (Inet4Address)
                                                Xposed.inet4Constructor
                                                .newInstance(
                                                        hostname, localIpv4);
                                    } else {
                                        if (localIpv6 == null)
                                            localIpv6 = findLocalAddress(false);
                                        // When no local IPv6 address is found, IPv6 entries keep
                                        // their original address while IPv4 entries are still
                                        // replaced.
                                        if (localIpv6 != null) {
                                            addresses[i] = (Inet6Address)
                                                    Xposed.inet6Constructor
                                                    .newInstance(
                                                            hostname, localIpv6);
                                        }
                                    }
                                }
                                param.setResult(addresses);
                            }
                        } else {
                            byte[][] addresses = (byte[][]) param.getResult();
                            if (addresses != null) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (addresses[i].length == 4) {
                                        if (localIpv4 == null)
                                            localIpv4 = findLocalAddress(true);
                                        // Each entry gets its own copy of the local bytes, so
                                        // later changes to one entry cannot affect the others.
                                        addresses[i] = localIpv4.clone();
                                    } else {
                                        if (localIpv6 == null)
                                            localIpv6 = findLocalAddress(false);
                                        if (localIpv6 != null) {
                                            addresses[i] = localIpv6.clone();
                                        }
                                    }
                                }
                                param.setResult(addresses);
                            }
                        }
                        break;

                    // Mode 3 works like mode 1 but uses the alternate IPv4 and IPv6 bytes.
                    case 3: // spoof to alternate redirect address
                        if (Xposed.sdkVersion > 10) {
                            InetAddress[] addresses =
                                    (InetAddress[]) param.getResult();
                            if (addresses != null) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (addresses[i] instanceof Inet4Address) {
                                        addresses[i] = (Inet4Address)
                                                Xposed.inet4Constructor
                                                .newInstance(
                                                        hostname,
                                                        ipv4Alt.clone());
                                    } else {
                                        addresses[i] = (Inet6Address)
                                                Xposed.inet6Constructor
                                                .newInstance(
                                                        hostname,
                                                        ipv6Alt.clone());
                                    }
                                }
                                param.setResult(addresses);
                            }
                        } else {
                            byte[][] addresses = (byte[][]) param.getResult();
                            if (addresses != null) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (addresses[i].length == 4) {
                                        addresses[i] = ipv4Alt.clone();
                                    } else {
                                        addresses[i] = ipv6Alt.clone();
                                    }
                                }
                                param.setResult(addresses);
                            }
                        }
                        // Block modes other than 0 to 3 match no case and leave the result
                        // unchanged.
                        break;
                }
            }
        } catch (Throwable t) {}
    }
}
