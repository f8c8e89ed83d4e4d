/*
 * Tests the collected-hosts screen with Robolectric. setUp enables the app, makes AsyncTasks run
 * inline and starts Main and then Collected, so the list begins empty. Tests add CollectedHost
 * rows straight into collected.hosts, and the sort menu item then redisplays them. sort steps the
 * order once and checks the toast, order reduces the list to first letters, and tap answers a
 * row's question with a chosen button. Saved lists are checked through ListsTest.saved.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

/**
 * The collected hosts. The service that counts them is not reachable here, so the screen
 * loads nothing; the rows it would report are put into the screen's list, which the sort menu
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectedTest {
	Collected collected;
	ListView list;

	@Before
	public void setUp() {
		AppConstants.setEnabled(true);
		AppConstants.loading = false;
		Main.xposedHookOk = false;
		// Runs AsyncTasks synchronously on the calling thread, so any load has finished before
		// setup returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Robolectric.buildActivity(Main.class).setup();
		collected = Robolectric.buildActivity(Collected.class).setup().get();
		// Runs work posted to the main thread during startup before the list view is looked up.
		ShadowLooper.idleMainLooper();
		list = collected.findViewById(android.R.id.list);
	}

	void sort(String by) {
		// Each call advances the order one step: count, then list, then host name, then count
		// again.
		collected.onOptionsItemSelected(new RoboMenuItem(collected.menuOrder));
		ShadowLooper.idleMainLooper();
		assertEquals("Sorted by " + by, ShadowToast.getTextOfLatestToast());
	}

	String order() {
		String order = "";
		// Only the first letter is kept, so "a.example" and "ab.example" both add "a"; a sort by
		// count over the five test rows gives "cdaab".
		for (CollectedHost host : collected.hosts)
			order += host.host.charAt(0);
		return order;
	}

	// taps a row and answers its question with the given button; returns the question
	String tap(int row, int button) {
		// The position and the id are both the row index.
		list.performItemClick(null, row, row);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, because answering closes the question.
		String message = shadowOf(question).getMessage().toString();
		question.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return message;
	}

	@Test
	public void emptyWithoutServiceAndSortCycle() {
		assertEquals(0, list.getAdapter().getCount());
		// The third values 0, 4, 3, 3 and -1 produce the list order "dacab" with group labels
		// blank, W, B and X.
		collected.hosts.add(new CollectedHost("b.example", 1, -1));
		collected.hosts.add(new CollectedHost("a.example", 2, 4));
		collected.hosts.add(new CollectedHost("c.example", 9, 3));
		collected.hosts.add(new CollectedHost("d.example", 9, 0));
		collected.hosts.add(new CollectedHost("ab.example", 1, 3));
		// hosts that share a value share one group and its label
		sort("count");
		// Counts 9, 9, 2, 1 and 1 give three groups, labelled 9, 2 and 1.
		assertEquals("cdaab", order());
		assertEquals("[9, 2, 1]", Arrays.toString(Collected.sortLabels));
		sort("list"); // white, black, regex, hosts, unknown last; others first
		assertEquals("dacab", order());
		assertEquals("[ , W, B, X]", Arrays.toString(Collected.sortLabels));
		sort("host name");
		assertEquals("aabcd", order());
		assertEquals("[a, b, c, d]", Arrays.toString(Collected.sortLabels));
		// By host name, "a" covers positions 0 and 1 and "b" covers position 2, so group 2 ("c")
		// starts at position 3.
		assertEquals(3, Collected.groupStarts.get(2));
		// The stored sort is 1 after the host name order and 2 after the count order.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(collected).getInt("settings__sort", 0));
		sort("count");
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(collected).getInt("settings__sort", 0));
	}

	@Test
	public void tapPutsHostOnListOrTakesItOff() throws Exception {
		// Seeds the black list file with a serialized TreeSet holding listed.example, so the third
		// row has something to be taken off.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(HostsManager.hostsDir, "black")))) {
			out.writeObject(new TreeSet<>(Arrays.asList("listed.example")));
		}
		collected.hosts.add(new CollectedHost("ads.example", 5, 0));
		collected.hosts.add(new CollectedHost("cdn.example", 3, 0));
		// The value 3 matches the B label used in the list sort.
		collected.hosts.add(new CollectedHost("listed.example", 1, 3));
		sort("count");
		assertEquals(3, list.getAdapter().getCount());

		// Sorted by count, row 0 is ads.example (count 5); the positive button puts it on the
		// black list next to the seeded entry.
		assertEquals("Put 'ads.example' on the black list or on the white list?", tap(0, AlertDialog.BUTTON_POSITIVE));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(new TreeSet<>(Arrays.asList("ads.example", "listed.example")), ListsTest.saved("black"));

		// no white list yet: it is made with its two localhost entries
		tap(1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(new TreeSet<>(Arrays.asList("cdn.example", "localhost", "localhost.localdomain")), ListsTest.saved("white"));

		// Row 2 is listed.example (count 1); for a host already on a list, the neutral button
		// removes it.
		assertEquals("Take 'listed.example' off the black list?", tap(2, AlertDialog.BUTTON_NEUTRAL));
		assertEquals(new TreeSet<>(Arrays.asList("ads.example")), ListsTest.saved("black"));
		// The row stays in the collected list after it is taken off the black list.
		assertEquals(3, list.getAdapter().getCount());

		// nothing is offered while the app is not enabled
		AppConstants.setEnabled(false);
		// The finally block restores the enabled flag even when the assertion fails.
		try {
			AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
			list.performItemClick(null, 0, 0);
			assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			AppConstants.setEnabled(true);
		}
	}
}
