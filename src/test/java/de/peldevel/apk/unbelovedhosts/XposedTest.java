/*
 * Tests the Xposed entry class through XposedHelpers.hooks, which records each hooked Method
 * together with its callback, so tests find hooks by index and call afterHookedMethod themselves
 * with a hand-made MethodHookParam. setUp clears those hooks, the static service and flush target,
 * then calls initZygote; tearDown closes the static log writer. The tests check which packages get
 * which hooks, the dialogs Main shows when the framework is absent or too old or the hook is
 * inactive, and how the DNS hook turns a lookup into a GaiException from the HostBlocker lists and
 * logs allowed lookups.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.system.GaiException;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XposedTest {
	/**
	 * JUnit creates a new test object for each test, so each test gets its own Xposed.
	 */
	private final Xposed xposed = new Xposed();
	private File log;

	@Before
	public void setUp() {
		// Hooks, service and flush target are static and would otherwise carry over from an
		// earlier test.
		XposedHelpers.hooks.clear();
		Xposed.service = null;
		Xposed.flushTarget = null;
		AppConstants.devMode = false;
		xposed.initZygote(new IXposedHookZygoteInit.StartupParam());
		log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "UnbelovedHosts.log");
	}

	@After
	public void tearDown() {
		// Closes and clears the static writer so the log file is not held open into the next test.
		if (ServiceRegistrar.logWriter != null)
			ServiceRegistrar.logWriter.close();
		ServiceRegistrar.logWriter = null;
		Xposed.service = null;
	}

	/**
	 * Uses this test's class loader, so hooked classes resolve against the test classpath.
	 */
	private static XC_LoadPackage.LoadPackageParam load(String packageName) {
		XC_LoadPackage.LoadPackageParam p = new XC_LoadPackage.LoadPackageParam();
		p.packageName = packageName;
		p.classLoader = Xposed.class.getClassLoader();
		return p;
	}

	/**
	 * Calls the protected afterHookedMethod by reflection with an empty param and returns the
	 * result it set; getDeclaredMethod finds it only if the hook's own class declares it.
	 */
	private static Object runAfter(Object hook) throws Exception {
		XC_MethodHook.MethodHookParam p = new XC_MethodHook.MethodHookParam();
		Method after = hook.getClass().getDeclaredMethod("afterHookedMethod", XC_MethodHook.MethodHookParam.class);
		after.setAccessible(true);
		after.invoke(hook, p);
		return p.getResult();
	}

	@Test
	public void entryClassHooksLookupSystemAndApp() throws Exception {
		xposed.handleLoadPackage(load("android"));
		xposed.handleLoadPackage(load(AppConstants.packagePrefix));
		xposed.handleLoadPackage(load("com.example.other"));
		List<String> names = new ArrayList<String>();
		for (Object[] h : XposedHelpers.hooks)
			names.add(((Method) h[0]).getDeclaringClass().getSimpleName() + "." + ((Method) h[0]).getName());
		// Order: the system process adds the lookup hook and two NetworkManagementService.create
		// hooks, the app adds its two checks, and com.example.other adds nothing.
		assertEquals(Arrays.asList("Linux.android_getaddrinfo", "NetworkManagementService.create",
				"NetworkManagementService.create", "Main.checkXposedHook_enabled", "Main.checkXposedHook_version"), names);
		assertTrue(XposedHelpers.hooks.get(0)[1] instanceof DnsResultHook);
		assertTrue(XposedHelpers.hooks.get(1)[1] instanceof ServiceRegistrationHook);
		assertTrue(XposedHelpers.hooks.get(2)[1] instanceof XposedDnsFlushHook);
		// the app-process hooks make Main's check pass: enabled, and the manifest's versionCode
		assertEquals(true, runAfter(XposedHelpers.hooks.get(3)[1]));
		PackageInfo own = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(AppConstants.packagePrefix, 0);
		// The version hook returns the versionCode the package manager reports for the app.
		assertEquals(own.versionCode, runAfter(XposedHelpers.hooks.get(4)[1]));
	}

	/**
	 * Collects the messages of AlertDialogs shown from index from onward, skipping other dialog
	 * types; passing an earlier count limits the list to new dialogs.
	 */
	private static List<String> messagesSince(int from) {
		List<String> out = new ArrayList<String>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog d : dialogs.subList(from, dialogs.size()))
			if (d instanceof AlertDialog)
				out.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		return out;
	}

	/**
	 * Registers the installer package with the given versionCode in the shadow package manager,
	 * with versionName built from it.
	 */
	private static void installFramework(int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "de.robv.android.xposed.installer";
		pi.versionCode = versionCode;
		pi.versionName = "2." + versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	@Test
	public void mainShowsWhatIsMissing() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		String missed = main.getString(R.string.xposed_missed, "2.4.1");
		String module = main.getString(R.string.xposed_module);
		// no framework installed
		assertTrue(messagesSince(0).contains(missed));
		assertFalse(Main.xposedHookOk);
		// framework too old
		installFramework(24);
		int shown = ShadowDialog.getShownDialogs().size();
		// Pausing and resuming runs the check again, and its dialog is counted from the recorded
		// size.
		controller.pause().resume();
		assertTrue(messagesSince(shown).contains(missed));
		// framework fine, but the module's hook is not active
		installFramework(25);
		shown = ShadowDialog.getShownDialogs().size();
		controller.pause().resume();
		List<String> messages = messagesSince(shown);
		assertTrue(messages.contains(module));
		assertFalse(messages.contains(missed));
		assertFalse(Main.xposedHookOk);
	}

	// a HostBlocker with settings from the app's prefs file, reloaded as the app asks it
	private HostBlocker service(boolean disabled, boolean logAllowed) {
		// The two flags and mode 0 are committed synchronously, so they are on disk before the
		// HostBlocker is created.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, 0).edit()
				.putBoolean("settings__dsbl", disabled).putBoolean("settings__logOK", logAllowed)
				.putInt("settings__mode", 0).commit();
		HostBlocker blocker = new HostBlocker();
		// the list files are missing: empty black list, default white list
		blocker.setBlockMode(0);
		// both.example.com is on both lists, good.example.com only on the white one, and the regex
		// matches any name ending in .example.com.
		blocker.blacklist.add("ads.example.com");
		blocker.blacklist.add("both.example.com");
		blocker.whitelist.add("both.example.com");
		blocker.whitelist.add("good.example.com");
		blocker.regexes.add(".*\\.example\\.com");
		// the caller's package and label, as the system would name them
		blocker.uidNames.put(Binder.getCallingUid(), "com.example.browser");
		blocker.labelCache.put("com.example.browser", "Browser");
		// Set as Xposed.service, the blocker whose lists decide the lookups below.
		Xposed.service = blocker;
		return blocker;
	}

	private static XC_MethodHook.MethodHookParam lookup(String host) throws Exception {
		XC_MethodHook.MethodHookParam p = new XC_MethodHook.MethodHookParam();
		p.args = new Object[] {host, null, 0};
		p.setResult(new InetAddress[] {InetAddress.getByAddress(host, new byte[] {10, 0, 0, 1})});
		((DnsResultHook) XposedHelpers.hooks.get(0)[1]).afterHookedMethod(p);
		return p;
	}

	private static void assertKept(XC_MethodHook.MethodHookParam p) {
		assertNull(p.getThrowable());
		assertEquals("10.0.0.1", ((InetAddress[]) p.getResult())[0].getHostAddress());
	}

	private String logText() throws Exception {
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}

	@Test
	public void lookupHookBlocksByTheServiceLists() throws Exception {
		// Autoflush, so each line written with println is on disk when logText reads the file.
		ServiceRegistrar.logWriter = new PrintWriter(new FileWriter(log), true);
		service(false, false);
		// black list, case and trailing dots aside; black wins over white; regex
		for (String host : new String[] {"ads.example.com", "Ads.Example.COM..", "both.example.com", "track.example.com"}) {
			XC_MethodHook.MethodHookParam p = lookup(host);
			assertNull(host, p.getResult());
			// Blocking sets a GaiException, and setThrowable clears the result.
			assertTrue(host, p.getThrowable() instanceof GaiException);
		}
		// white list (wins over the regex; also its default entry) and unlisted hosts keep their result
		assertKept(lookup("good.example.com"));
		assertKept(lookup("localhost"));
		// news.example.org is on no list, and the regex does not match its .org ending.
		assertKept(lookup("news.example.org"));
		// no log flag on: nothing logged
		assertEquals("", logText());

		// allowed lookups are logged once their flag is on, blocked ones still not
		service(false, true);
		assertKept(lookup("news.example.org"));
		lookup("ads.example.com");
		String text = logText();
		// The single line names the caller by its label Browser and the allowed host; the blocked
		// ads lookup adds nothing.
		assertTrue(text, text.trim().endsWith("  allows: Browser == news.example.org"));
		assertEquals(text, 1, text.split("\n").length);

		// a disabled service changes nothing
		service(true, false);
		// With the disabled flag set, even a black-listed host keeps its result.
		assertKept(lookup("ads.example.com"));
	}
}
