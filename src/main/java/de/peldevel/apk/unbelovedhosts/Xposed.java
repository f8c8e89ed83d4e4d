package de.peldevel.apk.unbelovedhosts;

import android.content.Context;
import android.system.GaiException;
import android.system.OsConstants;
import android.system.StructAddrinfo;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;

/**
 * The class the Xposed framework loads (named in assets/xposed_init). It installs the name-lookup
 * hook in every process, the service registration and DNS flush hooks in the system process, and
 * the hooks that tell Main the module is active in the app's own process.
 */
public class Xposed implements IXposedHookZygoteInit, IXposedHookLoadPackage {
	// the hosts service, fetched lazily by the hooks
	static IHostsService service = null;
	static int sdkVersion = SystemUtils.getSdkVersion();
	// the DNS flush target (set by XposedDnsFlushHook), its connector field and command method
	static Object flushTarget = null;
	static Field connectorField = null;
	static Method commandMethod = null;
	// the hard-block error, an IPv4 and an IPv6 address from (String hostname, byte[] address)
	static Constructor<?> gaiExceptionConstructor = null;
	static Constructor<?> inet4Constructor = null;
	static Constructor<?> inet6Constructor = null;

	// write a line to the service's log when enabled; the service stamps it with its own time
	static void logDefault(String message, boolean enabled) {
		try {
			if (enabled)
				service.log(message);
		} catch (Throwable t) {}
	}

	// write a line to the service's log; the service stamps it with its own time
	static void logInfo(String timestamp, String message) {
		try {
			service.log(message);
		} catch (Throwable t) {}
	}

	@Override
	public void initZygote(StartupParam startupParam) {
		try {
			gaiExceptionConstructor = GaiException.class.getConstructor(String.class, int.class);
			inet4Constructor = Inet4Address.class.getDeclaredConstructor(String.class, byte[].class);
			inet4Constructor.setAccessible(true);
			inet6Constructor = Inet6Address.class.getDeclaredConstructor(String.class, byte[].class);
			inet6Constructor.setAccessible(true);
		} catch (Throwable t) {}
		try {
			// mode 1 answers with loopback, mode 3 with the unspecified address
			byte[] loopback = {127, 0, 0, 1};
			XposedHelpers.findAndHookMethod("libcore.io.Linux", Xposed.class.getClassLoader(),
					"android_getaddrinfo", String.class, StructAddrinfo.class, int.class,
					new DnsResultHook(this, loopback, "mConnector", "doCommand", "execute",
							"resolver", "flushdefaultif",
							new Object[] {"android_getaddrinfo", OsConstants.EAI_NODATA},
							loopback, new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
							new byte[4], new byte[16]));
		} catch (Throwable t) {}
	}

	@Override
	public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
		if (lpparam.packageName.equals("android")) {
			// runs once while the system services start; its result is the DNS flush target
			try {
				XposedHelpers.findAndHookMethod("com.android.server.net.NetworkManagementService",
						lpparam.classLoader, "create", Context.class, new ServiceRegistrationHook(this));
			} catch (Throwable t) {}
			try {
				XposedHelpers.findAndHookMethod("com.android.server.net.NetworkManagementService",
						lpparam.classLoader, "create", Context.class, new XposedDnsFlushHook(this));
			} catch (Throwable t) {}
		} else if (lpparam.packageName.equals(AppConstants.packagePrefix)) {
			try {
				XposedHelpers.findAndHookMethod(Main.class.getName(), lpparam.classLoader,
						"checkXposedHook_enabled", new XC_MethodHook() {
					@Override
					protected void afterHookedMethod(MethodHookParam param) {
						param.setResult(true);
					}
				});
			} catch (Throwable t) {}
			try {
				XposedHelpers.findAndHookMethod(Main.class.getName(), lpparam.classLoader,
						"checkXposedHook_version", new XC_MethodHook() {
					@Override
					protected void afterHookedMethod(MethodHookParam param) {
						// the manifest's versionCode
						param.setResult(250);
					}
				});
			} catch (Throwable t) {}
		}
	}
}
