/*
 * Checks the timed update from the broadcast to the saved hosts file. A local HostsServer serves a
 * zipped and a plain hosts list, Main.urlList with saveUrls stores two sources of which only one
 * has its timer flag set, and the Alarm receiver is called directly. sendTimed joins the threads
 * the receiver starts, so the hosts file and notifications are final before assertions run.
 * setNetwork switches the shadowed active network, which decides whether the WLAN rule lets a
 * download run. Starter is called with a boot intent to check the alarm it schedules.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.receiver.Alarm;
import de.peldevel.apk.unbelovedhosts.receiver.Starter;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The timed update (receiver.Alarm, HostsLoader) and its scheduling at boot (receiver.Starter). */
@RunWith(RobolectricTestRunner.class)
public class TimedUpdateTest {
	Main main;
	NotificationManager nm;

	@Before
	public void setUp() {
		// These flags are static and persist across tests, so they are cleared before Main is
		// built.
		AppConstants.updating = false;
		AppConstants.loading = false;
		main = Robolectric.buildActivity(Main.class).setup().get();
		nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sends the TIMED broadcast to the receiver and waits for the loader thread it starts (not a daemon, like the test thread). */
	void sendTimed() throws InterruptedException {
		// Snapshot of the live threads; every non-daemon thread present afterwards but not before
		// is joined for up to 20 seconds each.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		new Alarm().onReceive(main.getApplicationContext(), new Intent(main.getPackageName() + ".action.TIMED"));
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && !t.isDaemon()) t.join(20000);
	}

	void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static TreeSet readHosts(File file) throws Exception {
		// No hosts file yet counts as an empty set, so the mobile-data case compares against [].
		if (!file.exists()) return new TreeSet();
		return (TreeSet) MainTest.read(file);
	}

	@Test
	public void timedUpdateDownloadsTimerSourcesOnlyOnWlan() throws Exception {
		File hostsFile = new File(main.getFilesDir(), "hosts");
		try (HostsServer server = new HostsServer()) {
			HostEntry timed = new HostEntry();
			timed.primaryText = "timed";
			// fallbackText holds the value serve returns for the zipped list.
			timed.fallbackText = server.serve("/hosts.zip", HostsServer.zip("hosts.txt",
					"# list\n127.0.0.1 Ads.Example.COM\n0.0.0.0 track.example.org # t\n"));
			// Only this source has rightIconEnabled set, which marks it for the timer.
			timed.rightIconEnabled = true;
			HostEntry untimed = new HostEntry();
			untimed.fallbackText = server.serve("/other", "127.0.0.1 other.example.net\n".getBytes("UTF-8"));
			ArrayList list = new ArrayList();
			list.add(timed);
			list.add(untimed);
			Main.urlList = list;
			Main.saveUrls();

			// WLAN required (the default) while only mobile data is up: nothing is downloaded
			setNetwork(ConnectivityManager.TYPE_MOBILE);
			sendTimed();
			// On mobile data the hosts file stays empty, notification 3 is not posted and the
			// updating flag ends false.
			assertEquals("[]", readHosts(hostsFile).toString());
			assertNull(shadowOf(nm).getNotification(3));
			assertFalse(AppConstants.updating);

			// on WLAN only the source ticked "timer" is loaded, unpacked and saved
			setNetwork(ConnectivityManager.TYPE_WIFI);
			sendTimed();
		}
		// Only the zipped source's two hosts are saved, lower-cased, with their addresses and the
		// # t comment dropped; other.example.net from the untimed source is absent.
		assertEquals("[ads.example.com, track.example.org]", readHosts(hostsFile).toString());
		Notification done = shadowOf(nm).getNotification(3);
		assertNotNull(done);
		// Notification 3 reports the 2 saved hosts.
		assertEquals(main.getString(R.string.settings_note_past_long) + ": 2",
				done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the ongoing note is gone, the next run is scheduled
		assertNull(shadowOf(nm).getNotification(1));
		// A successful run leaves the next alarm scheduled.
		assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void starterSchedulesOnlyWithTimerOn() {
		Context c = main.getApplicationContext();
		ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

		new Starter().onReceive(c, boot);
		assertNull(am.getNextScheduledAlarm());

		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("settings__timer", true).commit();
		long now = System.currentTimeMillis();
		new Starter().onReceive(c, boot);
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		assertNotNull(alarm);
		// Whole minutes from now: a trigger 150 minutes after a slightly earlier now truncates to
		// 149, so both values are allowed.
		long minutes = (alarm.getTriggerAtMs() - now) / 60000;
		assertTrue("in " + minutes + " min", minutes >= 149 && minutes <= 150);
		Intent timed = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(c.getPackageName() + ".action.TIMED", timed.getAction());
		assertEquals(Alarm.class.getName(), timed.getComponent().getClassName());
	}
}
