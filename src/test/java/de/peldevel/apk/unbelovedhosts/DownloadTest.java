package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.ListView;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.io.File;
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
public class DownloadTest {
	Main main;
	ListView list;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		AppConstants.loaded = AppConstants.updating = false;
		Main.hostList = null;
		Main.unusedIndex = -1;
		main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper();
		list = main.findViewById(android.R.id.list);
	}

	static TreeSet<String> set(String... hosts) {
		return new TreeSet<>(Arrays.asList(hosts));
	}

	static String url(HostsServer server, String path) {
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
		assertEquals(hosts, MainTest.read(new File(main.getFilesDir(), "hosts")));
		assertEquals(hosts.size() + " hosts blocked", Main.countView.getText().toString().split(" \\(")[0]);
		assertFalse(new File(Main.hostsFilePath).exists());
		assertFalse(AppConstants.loaded);
	}

	@Test
	public void longTapDownloadsZipAndGzipSources() throws Exception {
		try (HostsServer server = new HostsServer()) {
			longTap(0, server.serve("/hosts.zip", HostsServer.zip("lists/HOSTS.txt",
					"# ads\n127.0.0.1 Ads.Example.com\n0.0.0.0 track.example.net # tracker\n")));
			assertEquals("2 hosts imported", ShadowToast.getTextOfLatestToast());
			assertBlocked(set("ads.example.com", "track.example.net"));

			longTap(1, server.serve("/hosts.gz", HostsServer.gzip("127.0.0.1 gz.example.org\r\n::1 ads.example.com\r\n")));
			assertEquals("One host imported", ShadowToast.getTextOfLatestToast());
			assertBlocked(set("ads.example.com", "gz.example.org", "track.example.net"));
		}
	}

	@Test
	public void failedDownloadKeepsSet() throws Exception {
		HostsManager.blockedHosts.add("keep.example.com");
		HostsServer server = new HostsServer();
		String missing = url(server, "/missing");
		longTap(0, missing); // 404
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(set("keep.example.com"), HostsManager.blockedHosts);
		assertFalse(AppConstants.loaded);
		server.close();
		ShadowToast.reset();
		longTap(0, missing); // unreachable
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(set("keep.example.com"), HostsManager.blockedHosts);
		assertFalse(AppConstants.loaded);
	}

	@Test
	public void batchDownloadsTickedSourcesThenSaves() throws Exception {
		try (HostsServer server = new HostsServer()) {
			for (Object entry : Main.urlList)
				((HostEntry) entry).leftIconEnabled = false;
			String[] urls = { server.serve("/a.zip", HostsServer.zip("hosts", "127.0.0.1 a.example.com\n")),
					url(server, "/missing"), // fails; the batch goes on
					server.serve("/b.gz", HostsServer.gzip("0.0.0.0 b.example.com\n0.0.0.0 c.example.com\n")) };
			for (int i = 0; i < urls.length; i++) {
				HostEntry entry = (HostEntry) Main.urlList.get(2 * i);
				entry.fallbackText = urls[i];
				entry.leftIconEnabled = true;
			}
			main.findViewById(R.id.but_batch).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertNull(Main.hostList);
			assertEquals("3 hosts imported", ShadowToast.getTextOfLatestToast());
			assertBlocked(set("a.example.com", "b.example.com", "c.example.com"));
		}
	}
}
