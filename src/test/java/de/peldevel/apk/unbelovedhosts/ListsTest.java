/*
 * Drives the Lists editor for the black, white and regex lists through its add field, item taps,
 * menu items and pause/resume, then reads what it saved under HostsManager.hostsDir.
 * Main.selectedList chooses which list an editor shows, so it is set before each Lists activity is
 * built. setUp enables the app, runs AsyncTasks inline and builds Main first. Each action is
 * followed by idling the main looper, so saves finish before the file is read.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;

/** The black, white and regex list editors. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@Before
	public void setUp() {
		AppConstants.setEnabled(true);
		AppConstants.loading = false;
		Main.xposedHookOk = false;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Robolectric.buildActivity(Main.class).setup();
	}

	static Lists open(int list) {
		// Lists reads this static when it is built, so it must be set first.
		Main.selectedList = list;
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		// Idling runs the list loading posted during setup, so the adapter is filled when open
		// returns.
		ShadowLooper.idleMainLooper();
		return lists;
	}

	static void add(Lists lists, String text) {
		((EditText) lists.findViewById(R.id.editText_add)).setText(text);
		lists.findViewById(R.id.button_add).performClick();
		ShadowLooper.idleMainLooper();
	}

	static Object saved(String name) throws Exception {
		// Reads the serialized TreeSet the editor wrote; callers compare it with a TreeSet or cast
		// it.
		return MainTest.read(new File(HostsManager.hostsDir, name));
	}

	@Test
	public void blackListAddDeleteClear() throws Exception {
		// List 3 is the black list, saved as file "black".
		Lists lists = open(3);
		// Surrounding spaces are trimmed, the name is lower-cased and the trailing dot is dropped,
		// so this is stored as ads.example.com.
		add(lists, " Ads.Example.COM. ");
		assertEquals(new TreeSet<>(Arrays.asList("ads.example.com")), saved("black"));
		ListView list = lists.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("ads.example.com", list.getAdapter().getItem(0));

		// A tap only asks; nothing is deleted until confirm.
		list.performItemClick(null, 0, 0);
		assertEquals("Delete 'ads.example.com' from the list?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		MainTest.confirm();
		assertEquals(new TreeSet<>(), saved("black"));
		assertEquals(0, list.getAdapter().getCount());
		// the deleted entry is offered back in the add field
		assertEquals("ads.example.com", ((EditText) lists.findViewById(R.id.editText_add)).getText().toString());

		add(lists, "one.example");
		add(lists, "two.example");
		// A lone dot is accepted and kept. In the TreeSet it sorts first because '.' comes before
		// letters.
		add(lists, ".");
		assertEquals(new TreeSet<>(Arrays.asList(".", "one.example", "two.example")), saved("black"));
		lists.onOptionsItemSelected(new RoboMenuItem(lists.menuClear));
		// Before confirming, the saved file still holds all three entries.
		assertEquals(3, ((TreeSet<?>) saved("black")).size()); // asks first
		MainTest.confirm();
		assertEquals(new TreeSet<>(), saved("black"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void whiteDefaultsRegexKeepsCaseAndHelp() throws Exception {
		// List 4 is the white list; it starts with its two localhost defaults.
		Lists whiteLists = open(4);
		ListView white = whiteLists.findViewById(android.R.id.list);
		assertEquals(2, white.getAdapter().getCount());
		assertEquals("localhost", white.getAdapter().getItem(0));
		assertEquals("localhost.localdomain", white.getAdapter().getItem(1));
		// clearing the white list keeps its two defaults
		add(whiteLists, "good.example");
		whiteLists.onOptionsItemSelected(new RoboMenuItem(whiteLists.menuClear));
		MainTest.confirm();
		assertEquals(new TreeSet<>(Arrays.asList("localhost", "localhost.localdomain")), saved("white"));
		assertEquals(2, white.getAdapter().getCount());

		// List 5 is the regex list. Its entry is trimmed but keeps its case and trailing dot,
		// unlike black list entries.
		Lists regex = open(5);
		add(regex, " ^Ads\\..*COM. ");
		assertEquals(new TreeSet<>(Arrays.asList("^Ads\\..*COM.")), saved("regex"));
		regex.onOptionsItemSelected(new RoboMenuItem(regex.menuRegexHelp));
		assertEquals(regex.getString(R.string.lists_d_regex_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the editor reloads on resume: a list saved elsewhere meanwhile shows
		Main.selectedList = 5;
		// A separate controller lets the test pause the editor, replace the regex file behind its
		// back, and resume it. Seeing 2 items proves the list is reloaded on resume.
		ActivityController<Lists> c = Robolectric.buildActivity(Lists.class).setup();
		c.pause();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(HostsManager.hostsDir, "regex")))) {
			out.writeObject(new TreeSet<>(Arrays.asList("x", "y")));
		}
		c.resume();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ListView) c.get().findViewById(android.R.id.list)).getAdapter().getCount());
	}
}
