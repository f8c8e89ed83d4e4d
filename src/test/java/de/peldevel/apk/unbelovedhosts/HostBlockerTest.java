/*
 * Exercises the host blocker's per-lookup decisions and the app's reload request. The first test
 * writes four serialized lists into the app's files folder and points the blocker's private
 * dataDir at that folder by reflection. It then captures the blocker's log through
 * ServiceRegistrar.logWriter and checks results, counts and log lines. Each setPrefs call is
 * followed by setBlockMode before its effect is checked. The second test calls
 * HostsManager.reloadSettings with the hook flag off and then on, and waits on the static
 * reloading flag.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hosts service's decisions, counts and log, and the app asking it to reload. */
@RunWith(RobolectricTestRunner.class)
public class HostBlockerTest {
	/**
	 * Robolectric's application; its files folder is a fresh temporary folder, so list files from
	 * one test never reach another.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// These three fields are static and outlive the test. Without this reset, a log writer,
		// hook flag or reloading flag set here would carry into other tests in the same process.
		ServiceRegistrar.logWriter = null;
		Main.xposedHookOk = false;
		HostsManager.reloading = false;
	}

	/**
	 * Serializes a TreeSet, so entries come back sorted with duplicates collapsed. Any earlier
	 * file of that name is overwritten.
	 */
	void writeList(String name, String... entries) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
			out.writeObject(new TreeSet<String>(Arrays.asList(entries)));
		}
	}

	/** The service's prefs file, the one Settings writes. */
	void setPrefs(boolean collect, boolean logLoading) {
		// commit writes synchronously, so the values are on disk before the next setBlockMode
		// reads them.
		context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean("settings__coll", collect).putBoolean("settings__logBL", logLoading).commit();
	}

	@Test
	public void blockerDecidesCountsAndLogs() throws Exception {
		// The lists overlap on purpose: both.example is black and white, white.example is white
		// and in hosts, rx.example is in hosts and matches the regex, and ry.example matches only
		// the regex.
		writeList("black", "both.example");
		writeList("white", "both.example", "white.example");
		writeList("hosts", "white.example", "rx.example", "ads.example");
		writeList("regex", "r.*\\.example");
		HostBlocker blocker = new HostBlocker();
		// on a device the service's folder is the app's files folder; here that is a temp folder
		Field dir = HostBlocker.class.getDeclaredField("dataDir");
		dir.setAccessible(true);
		dir.set(blocker, context.getFilesDir().getAbsolutePath() + File.separator);
		StringWriter log = new StringWriter();
		// Autoflush is on, so each log line reaches the StringWriter at once and can be asserted
		// right away.
		ServiceRegistrar.logWriter = new PrintWriter(log, true);

		setPrefs(false, true);
		blocker.setBlockMode(0);
		// The expected results follow from the overlaps above: 3 for black plus white, 4 for white
		// plus hosts, 2 for hosts whether or not the regex also matches, 5 for a regex-only match
		// and -1 for a host on no list.
		assertEquals(3, blocker.checkHost(true, "both.example"));
		assertEquals(4, blocker.checkHost(true, "white.example"));
		assertEquals(2, blocker.checkHost(true, "rx.example"));
		assertEquals(2, blocker.checkHost(true, "ads.example"));
		assertEquals(5, blocker.checkHost(true, "ry.example"));
		assertEquals(-1, blocker.checkHost(true, "ok.example"));
		assertTrue(blocker.counts.isEmpty());
		// The loading log reports 3 for the three hosts entries and 1 for the single regex.
		assertTrue(log.toString(), log.toString().contains("  Loaded hosts: 3\n"));
		assertTrue(log.toString(), log.toString().contains("  Loaded regex: 1\n"));

		blocker.log("[TIMER] two\nlines");
		// Searching backwards from length - 2 skips the trailing newline and finds the one before
		// it, so last is just the newest log line.
		String last = log.toString().substring(log.toString().lastIndexOf("\n", log.toString().length() - 2) + 1);
		// Each entry is a timestamp, two spaces and the message, with the embedded newline written
		// as [BR], so one call stays on one line.
		assertTrue(last, last.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  \\[TIMER\\] two\\[BR\\]lines\\s*"));

		// collecting: only lookups from apps (isLauncher) are counted
		setPrefs(true, false);
		blocker.setBlockMode(1);
		blocker.checkHost(true, "ads.example");
		blocker.checkHost(true, "ads.example");
		blocker.checkHost(false, "ok.example");
		// Only the two lookups made with true are counted. The false one for ok.example leaves no
		// entry.
		assertEquals("{ads.example=2}", blocker.counts.toString());

		// switched off: the counts are cleared
		setPrefs(false, false);
		blocker.setBlockMode(1);
		assertTrue(blocker.counts.isEmpty());
	}

	@Test
	public void reloadSettingsNotifiesWhenServiceUnreachable() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		File hosts = new File(main.getFilesDir(), "hosts");
		hosts.delete();

		// without the hook only an empty hosts file is prepared
		Main.xposedHookOk = false;
		// With the hook flag off, no service call is made, so no notification is posted.
		HostsManager.reloadSettings(main, 3);
		assertTrue(hosts.exists());
		assertNull(shadowOf(nm).getNotification(0));

		Main.xposedHookOk = true;
		// Cleared first so the polling loop below waits only on the reload started here.
		HostsManager.reloading = false;
		HostsManager.reloadSettings(main, 3);
		// The loop polls for up to 200 × 50 ms = 10 s while the reload runs off the test thread.
		for (int i = 0; i < 200 && HostsManager.reloading; i++)
			Thread.sleep(50);
		assertFalse(HostsManager.reloading);
		// With the hook flag on and no service answering, the reload posts notification id 0,
		// titled with the app label and carrying the config note.
		Notification note = shadowOf(nm).getNotification(0);
		assertNotNull(note);
		assertEquals(Main.appLabel, note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(main.getString(R.string.settings_config_note), note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
