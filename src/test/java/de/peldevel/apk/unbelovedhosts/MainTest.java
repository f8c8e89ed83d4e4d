/*
 * Runs the main screen against its built-in sources and against real HTTP downloads from
 * HostsServer. setUp clears static state that Main and HostsManager keep across activities:
 * hostList, batchStartCount and the loading and updating flags. It also runs AsyncTasks inline and
 * builds Main, which leaves the source list in files/<appLabel>.urls. Helpers read serialized
 * files back, build the Details screen Main asked for, confirm the newest dialog and long-tap a
 * source pointed at a local URL. The download tests check the blocked set in memory, in
 * files/hosts and in the count line together.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	Main main;
	ListView list;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		AppConstants.setEnabled(true);
		AppConstants.loading = AppConstants.updating = false;
		// These statics outlive an activity, so values left by an earlier test would change what
		// the new Main shows.
		Main.hostList = null;
		Main.batchStartCount = -1;
		main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper();
		list = main.findViewById(android.R.id.list);
	}

	static Object read(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// Returns the bare object; callers cast it to ArrayList for the source list or TreeSet
			// for hosts.
			return in.readObject();
		}
	}

	File urlsFile() {
		return new File(main.getFilesDir(), Main.appLabel + ".urls");
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Builds the Details screen Main asked for. */
	Details startDetails() {
		// Robolectric only records the started intent, so the test builds Details itself from that
		// same intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Details.class, intent).setup().get();
	}

	static void confirm() {
		// Idling after the click runs the work the dialog's handler posts before the caller
		// asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsBuiltInSourcesAndCount() throws Exception {
		ListAdapter adapter = list.getAdapter();
		// There are ten built-in sources. Row 1's second line shows its host count with grouping,
		// 1,500, and its size.
		assertEquals(10, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("Malware Domain List", text(row, R.id.txt_t));
		assertEquals("1,500 hosts, 40 kB", text(row, R.id.txt_b));
		assertEquals("0 hosts blocked (0 kB)", text(main.getWindow().getDecorView(), R.id.textView_countMain));
		assertEquals(10, ((ArrayList) read(urlsFile())).size());
	}

	@Test
	public void tapOpensDetailsWhereSaveChangesEntry() throws Exception {
		list.performItemClick(null, 2, 2);
		assertTrue(main.detailsOpened);
		Details details = startDetails();
		assertEquals("PGL", details.descriptionField.getText().toString());
		// The batch checkbox starts from the entry's leftIconEnabled and is written back to it on
		// save.
		assertTrue(details.batchCheckBox.isChecked());
		details.descriptionField.setText("PGL local");
		details.downloadField.setText("http://127.0.0.1/pgl");
		details.batchCheckBox.setChecked(false);
		details.findViewById(R.id.det_save).performClick();
		assertTrue(details.isFinishing());
		// Save changes both the in-memory entry and the saved urls file; the loop checks each.
		for (Object o : new Object[] { Main.urlList.get(2), ((ArrayList) read(urlsFile())).get(2) }) {
			HostEntry entry = (HostEntry) o;
			assertEquals("PGL local", entry.primaryText);
			assertEquals("http://127.0.0.1/pgl", entry.fallbackText);
			assertFalse(entry.leftIconEnabled);
		}
	}

	@Test
	public void newHostLinksAndDelete() throws Exception {
		int n = Main.urlList.size();
		// Menu item 7 opens Details for a new source, where delete is hidden.
		shadowOf(main).clickMenuItem(7); // new host
		Details details = startDetails();
		assertEquals(View.INVISIBLE, details.findViewById(R.id.det_delete).getVisibility());
		details.descriptionField.setText("Local");
		details.websiteField.setText("http://127.0.0.1/site");
		// With no download URL the save is refused, the screen stays open and the list keeps its
		// size.
		details.findViewById(R.id.det_save).performClick(); // no download URL: nothing saved
		assertFalse(details.isFinishing());
		assertEquals(n, Main.urlList.size());
		details.downloadField.setText("http://127.0.0.1/hosts");
		details.findViewById(R.id.det_save).performClick();
		assertTrue(details.isFinishing());
		assertEquals("Local", ((HostEntry) Main.urlList.get(n)).primaryText);
		assertEquals(n + 1, ((ArrayList) read(urlsFile())).size());

		list.performItemClick(null, n, n);
		details = startDetails();
		details.findViewById(R.id.button_show_website).performClick();
		// Both link buttons start ACTION_VIEW on the typed URL.
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/site", view.getDataString());
		details.findViewById(R.id.button_show_download).performClick();
		assertEquals("http://127.0.0.1/hosts", shadowOf(details).getNextStartedActivity().getDataString());
		// Delete asks first. After confirm the entry is gone from the list and from the saved
		// file.
		details.findViewById(R.id.det_delete).performClick();
		confirm();
		assertTrue(details.isFinishing());
		assertEquals(n, Main.urlList.size());
		assertEquals(n, ((ArrayList) read(urlsFile())).size());
	}

	@Test
	public void menuClearEmptiesSetAndSaves() throws Exception {
		HostsManager.blockedHosts.add("ads.example.com");
		// Saving writes the one added host to files/hosts before the clear is tried.
		HostsManager.startSave(main);
		ShadowLooper.idleMainLooper();
		File hosts = new File(main.getFilesDir(), "hosts");
		assertEquals(1, ((TreeSet) read(hosts)).size());
		// Menu item 6 clears after a confirm and toasts Done. On an already empty set it toasts
		// Failed.
		shadowOf(main).clickMenuItem(6); // clear
		confirm();
		assertTrue(HostsManager.blockedHosts.isEmpty());
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertTrue(((TreeSet) read(hosts)).isEmpty());
		assertEquals("0 hosts blocked (0 kB)", Main.countView.getText().toString());
		shadowOf(main).clickMenuItem(6); // nothing left to clear
		confirm();
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
	}

	/** Answers each flag call with its own bit of flags and the other calls from their arguments. */
	static class Service extends HostsServiceStub {
		int flags;
		String last;
		public boolean isLogAllowed() { return (flags & 1) != 0; }
		public boolean isLogDenied() { return (flags & 2) != 0; }
		public boolean isLogBlacklist() { return (flags & 4) != 0; }
		public boolean isDisabled() { return (flags & 8) != 0; }
		public boolean isLogWhitelist() { return (flags & 16) != 0; }
		public boolean isLogRegex() { return (flags & 32) != 0; }
		public boolean isLogDnsFlush() { return (flags & 64) != 0; }
		public boolean takeFlushRequest() { return (flags & 128) != 0; }
		public boolean isSettingsLoaded() { return (flags & 256) != 0; }
		public int getBlockMode() { return flags; }
		public void setBlockMode(int mode) { flags = mode; }
		public void writeCollected() { last = "writeCollected"; }
		public int checkHost(boolean insert, String host) { return insert ? host.length() : -host.length(); }
		public String getNameForUid(int num) { return "host" + num; }
		public String getProcessName(int num) { return "detail" + num; }
		public String getAppLabel(String host) { return "label " + host; }
		public void log(String host) { last = host; }
	}

	@Test
	public void proxyAnswersAsStub() throws Exception {
		Service service = new Service();
		// The proxy wraps the stub. Each IHostsService call must reach it with arguments and
		// result unchanged.
		IHostsService proxy = new XserviceProxy(service);
		String[] calls = { "isLogAllowed", "isLogDenied", "isLogBlacklist", "isDisabled", "isLogWhitelist",
				"isLogRegex", "isLogDnsFlush", "takeFlushRequest", "isSettingsLoaded" };
		for (int i = 0; i < calls.length; i++) {
			// The nine calls use bits 0 to 8, from 1 up to 256.
			proxy.setBlockMode(1 << i);
			assertEquals(1 << i, proxy.getBlockMode());
			for (int j = 0; j < calls.length; j++)
				assertEquals(calls[i] + " set, " + calls[j] + " asked", i == j,
						IHostsService.class.getMethod(calls[j]).invoke(proxy));
		}
		// "a.b" has length 3, so insert true gives 3 and false gives -3.
		assertEquals(3, proxy.checkHost(true, "a.b"));
		assertEquals(-3, proxy.checkHost(false, "a.b"));
		assertEquals("host7", proxy.getNameForUid(7));
		assertEquals("detail8", proxy.getProcessName(8));
		assertEquals("label a.b", proxy.getAppLabel("a.b"));
		proxy.log("c.d");
		assertEquals("c.d", service.last);
		proxy.writeCollected();
		assertEquals("writeCollected", service.last);
	}

	static TreeSet<String> set(String... hosts) {
		return new TreeSet<>(Arrays.asList(hosts));
	}

	static String url(HostsServer server, String path) {
		// Builds a URL for a path that was never served, which the server answers with 404.
		return "http://127.0.0.1:" + server.server.getAddress().getPort() + path;
	}

	/** Long-taps the source at position after pointing its download URL at url; the tasks run inline. */
	void longTap(int position, String url) {
		((HostEntry) Main.urlList.get(position)).fallbackText = url;
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** The blocked set equals hosts, is saved in files/hosts, and the count line shows its size. */
	void assertBlocked(TreeSet<String> hosts) throws Exception {
		assertEquals(hosts, HostsManager.blockedHosts);
		assertEquals(hosts, read(new File(main.getFilesDir(), "hosts")));
		// Only the part before " (" is compared, so the size in kB does not matter.
		assertEquals(hosts.size() + " hosts blocked", Main.countView.getText().toString().split(" \\(")[0]);
		// The file at Main.hostsFilePath must be gone once the import ends.
		assertFalse(new File(Main.hostsFilePath).exists());
		assertFalse(AppConstants.loading);
	}

	@Test
	public void longTapDownloadsZipAndGzipSources() throws Exception {
		try (HostsServer server = new HostsServer()) {
			// The zip entry sits in a folder under an upper-case name. The text has a comment
			// line, two address prefixes and a trailing comment; the names are stored lower-cased,
			// giving 2 imported.
			longTap(0, server.serve("/hosts.zip", HostsServer.zip("lists/HOSTS.txt",
					"# ads\n127.0.0.1 Ads.Example.com\n0.0.0.0 track.example.net # tracker\n")));
			assertEquals("2 hosts imported", ShadowToast.getTextOfLatestToast());
			assertBlocked(set("ads.example.com", "track.example.net"));

			// The CRLF lines give gz.example.org and ads.example.com. ads is already blocked, so
			// only one host is new and the toast says One.
			longTap(1, server.serve("/hosts.gz", HostsServer.gzip("127.0.0.1 gz.example.org\r\n::1 ads.example.com\r\n")));
			assertEquals("One host imported", ShadowToast.getTextOfLatestToast());
			assertBlocked(set("ads.example.com", "gz.example.org", "track.example.net"));
		}
	}

	@Test
	public void failedDownloadKeepsSet() throws Exception {
		HostsManager.blockedHosts.add("keep.example.com");
		// Not in try-with-resources, because it is closed mid-test to make the same URL
		// unreachable.
		HostsServer server = new HostsServer();
		String missing = url(server, "/missing");
		longTap(0, missing); // 404
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(set("keep.example.com"), HostsManager.blockedHosts);
		assertFalse(AppConstants.loading);
		server.close();
		// Resetting makes sure the second Failed comes from the second attempt and not from the
		// first toast.
		ShadowToast.reset();
		longTap(0, missing); // unreachable
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(set("keep.example.com"), HostsManager.blockedHosts);
		assertFalse(AppConstants.loading);
	}

	@Test
	public void batchDownloadsTickedSourcesThenSaves() throws Exception {
		try (HostsServer server = new HostsServer()) {
			for (Object entry : Main.urlList)
				((HostEntry) entry).leftIconEnabled = false;
			String[] urls = { server.serve("/a.zip", HostsServer.zip("hosts", "127.0.0.1 a.example.com\n")),
					url(server, "/missing"), // fails; the batch goes on
					server.serve("/b.gz", HostsServer.gzip("0.0.0.0 b.example.com\n0.0.0.0 c.example.com\n")) };
			// All sources are unticked first, then positions 0, 2 and 4 are ticked and pointed at
			// the three URLs.
			for (int i = 0; i < urls.length; i++) {
				HostEntry entry = (HostEntry) Main.urlList.get(2 * i);
				entry.fallbackText = urls[i];
				entry.leftIconEnabled = true;
			}
			main.findViewById(R.id.but_batch).performClick();
			// The batch starts only after its confirm dialog is accepted.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// hostList is cleared once the batch ends.
			assertNull(Main.hostList);
			// 1 host from a.zip, 0 from the 404 and 2 from b.gz give 3, so one failure does not
			// stop the batch.
			assertEquals("3 hosts imported", ShadowToast.getTextOfLatestToast());
			assertBlocked(set("a.example.com", "b.example.com", "c.example.com"));
		}
	}
}
