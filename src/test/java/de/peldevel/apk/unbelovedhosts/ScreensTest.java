/*
 * Drives the More, Porter, Settings, Logfile and About activities by typing into their fields and
 * clicking their views, then checks the static state in HostsManager and Main, the files written,
 * and the toasts, intents and dialogs that result. startMain resets that static state and launches
 * Main before each test, so every test begins from the same lists and flags. click idles the main
 * looper after each click, so posted work and shown dialogs are complete before the next
 * assertion. Confirmation dialogs are answered through MainTest.confirm, and saved lists are read
 * back through ListsTest.saved.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The More, Porter, Settings, Logfile and About screens doing their jobs through their own views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * A fresh folder for each test, deleted afterwards, so import and export files never carry
	 * over between tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Main main;

	@Before
	public void startMain() {
		// AsyncTask background work runs inline on the calling thread, so an import or export
		// started by a click has finished by the time click idles the looper.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Static fields persist across tests in the same JVM, so these flags and lists are reset
		// before Main is built.
		AppConstants.setEnabled(true);
		AppConstants.loading = false;
		Main.hostList = null;
		Main.batchStartCount = -1;
		// setup takes Main through create, start and resume; idling the looper then runs whatever
		// Main posted during start.
		main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Set after Main has started, so whatever Main put into these fields during start is
		// overwritten before any test uses them.
		HostsManager.blockedHosts = new TreeSet();
		HostsManager.listEntries = null;
	}

	/**
	 * Clicks the view, then runs everything queued on the main looper, such as the result step of
	 * an inline task or a dialog being shown.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only sets the text; nothing is submitted until a button is clicked.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String read(File f) throws Exception {
		// Reads the whole file at once as UTF-8.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void moreAddsDeletesClearsImportsAndExports() throws Exception {
		// Works through More in sequence, with each step starting from the set the previous step
		// left: add, delete, import, export, view, share, failing export and view, clear, then
		// reopen.
		More more = Robolectric.buildActivity(More.class).setup().get();
		TextView count = more.findViewById(R.id.more_count);
		// blocker_count takes the host count and a size text as its format arguments; every check
		// in this test expects 0 kB.
		String oneHost = more.getString(R.string.blocker_count, "1", "0 kB");

		// Entered in mixed case, but the set below holds it lower-cased.
		type(more, R.id.editText_hostadd, "Ads.Example.com");
		click(more, R.id.more_add);
		assertEquals(new TreeSet(Arrays.asList("ads.example.com")), HostsManager.blockedHosts);
		assertEquals(oneHost, count.getText().toString());
		type(more, R.id.editText_hostdel, "ads.example.com");
		click(more, R.id.more_delete);
		assertTrue(HostsManager.blockedHosts.isEmpty());
		// Deleting a host that is no longer in the set shows the failed toast instead.
		click(more, R.id.more_delete); // not there any more
		assertEquals(more.getString(R.string.blocker_failed), ShadowToast.getTextOfLatestToast());

		File in = tmp.newFile("hosts.txt");
		Files.write(in.toPath(), ("# list\n127.0.0.1 One.example\n0.0.0.0 two.example # ad\nthree.example\n"
				+ "::1 four.example\n").getBytes(StandardCharsets.UTF_8));
		type(more, R.id.editText_import, in.getPath());
		click(more, R.id.more_import);
		MainTest.confirm();
		// Of the five lines, the comment line and the bare three.example line give nothing; the
		// other three give one, two and four, lower-cased, with the trailing # ad dropped.
		assertEquals(new TreeSet(Arrays.asList("one.example", "two.example", "four.example")), HostsManager.blockedHosts);
		// The import toast counts the 3 hosts taken from the file.
		assertEquals(more.getString(R.string.blocker_count_import, "3"), ShadowToast.getTextOfLatestToast());
		assertEquals(more.getString(R.string.blocker_count, "3", "0 kB"), count.getText().toString());
		// the saved list is what the next start loads
		assertEquals(HostsManager.blockedHosts, ListsTest.saved("hosts"));

		File out = new File(tmp.getRoot(), "out.txt");
		type(more, R.id.editText_export, out.getPath());
		click(more, R.id.more_export);
		MainTest.confirm();
		// The export writes a header line, then each host in the set's sorted order with ::1 as
		// its address; \R in the pattern accepts any line break.
		assertTrue(read(out).matches("# Exported by UnbelovedHosts\\R::1 four.example\\R::1 one.example\\R::1 two.example\\R"));

		// View starts an ACTION_VIEW intent on Main.hostsFilePath itself, with the text/plain
		// type.
		click(more, R.id.more_view);
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(Main.hostsFilePath)), view.getData());
		assertEquals("text/plain", view.getType());
		// By now the hosts file holds the entries in the same ::1 form as the export.
		assertTrue(read(new File(Main.hostsFilePath)).contains("::1 two.example"));
		// Share wraps an ACTION_SEND carrying the hosts file as its stream inside a chooser
		// intent.
		click(more, R.id.more_share);
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(Main.hostsFilePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// an export to a missing folder says so and opens nothing
		File missing = new File(tmp.getRoot(), "missing/out.txt");
		type(more, R.id.editText_export, missing.getPath());
		click(more, R.id.more_export);
		MainTest.confirm();
		assertEquals(more.getString(R.string.blocker_failed), ShadowToast.getTextOfLatestToast());
		// Pointing Main.hostsFilePath at a file that does not exist makes View show the failed
		// toast and start no activity.
		Main.hostsFilePath = missing.getPath();
		click(more, R.id.more_view);
		assertEquals(more.getString(R.string.blocker_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		// Clear acts only after confirmation; it empties the set and resets the counter to 0.
		click(more, R.id.more_clear);
		MainTest.confirm();
		assertTrue(HostsManager.blockedHosts.isEmpty());
		assertEquals(more.getString(R.string.blocker_count, "0", "0 kB"), count.getText().toString());

		// a new screen starts with the last used fields
		More again = Robolectric.buildActivity(More.class).setup().get();
		// The import field keeps the path typed for the import, and the delete field keeps the
		// last host typed into it.
		assertEquals(in.getPath(), ((EditText) again.findViewById(R.id.editText_import)).getText().toString());
		assertEquals("ads.example.com", ((EditText) again.findViewById(R.id.editText_hostdel)).getText().toString());
	}

	@Test
	public void porterExportsBlackListAndImportsItIntoWhiteList() throws Exception {
		// Main.selectedList picks the list Porter works on: 3 gives the black-list heading, 4 the
		// white-list heading, and HostsManager.listEntries holds that list's entries.
		Main.selectedList = 3;
		HostsManager.listEntries = new TreeSet(Arrays.asList("bad.example", "Worse.Example"));
		Porter black = Robolectric.buildActivity(Porter.class).setup().get();
		assertEquals(black.getString(R.string.lists__head_b), ((TextView) black.findViewById(R.id.porter_head)).getText().toString());
		// The export field starts with AppConstants.blackFile for the black list.
		assertEquals(AppConstants.blackFile, ((EditText) black.findViewById(R.id.editText_export)).getText().toString());
		File out = new File(tmp.getRoot(), "black.txt");
		type(black, R.id.editText_export, out.getPath());
		click(black, R.id.porter_export);
		MainTest.confirm();
		// The export keeps each entry's case and the TreeSet's order, where upper-case W sorts
		// before lower-case b.
		assertTrue(read(out).matches("# Exported by UnbelovedHosts\\RWorse.Example\\Rbad.example\\R"));

		Main.selectedList = 4;
		HostsManager.listEntries = new TreeSet(Arrays.asList("ok.example"));
		Porter white = Robolectric.buildActivity(Porter.class).setup().get();
		assertEquals(white.getString(R.string.lists__head_w), ((TextView) white.findViewById(R.id.porter_head)).getText().toString());
		type(white, R.id.editText_import, out.getPath());
		click(white, R.id.porter_import);
		MainTest.confirm();
		// Importing merges into the existing white list and lower-cases Worse.Example; the toast
		// counts the 2 entries taken from the file.
		TreeSet expected = new TreeSet(Arrays.asList("ok.example", "bad.example", "worse.example"));
		assertEquals(expected, HostsManager.listEntries);
		assertEquals(white.getString(R.string.porter_count_import, "2"), ShadowToast.getTextOfLatestToast());
		assertEquals(expected, ListsTest.saved("white"));
		// The import saves only the white list, so no black file appears.
		assertFalse(new File(HostsManager.hostsDir + "black").exists());
	}

	@Test
	public void settingsStoreSwitchesAndModeInTheirFiles() {
		// Two preference stores are checked: the file named AppConstants.prefsName and the default
		// preferences of the app.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		SharedPreferences service = settings.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		SharedPreferences app = PreferenceManager.getDefaultSharedPreferences(settings);

		click(settings, R.id.settings_coll);
		click(settings, R.id.radioNotify__answer_loop);
		assertTrue(service.getBoolean("settings__coll", false));
		// The loop answer button stores mode 2, next to the coll flag in the same file.
		assertEquals(2, service.getInt("settings__mode", 0));
		// Neither key leaks into the default preferences.
		assertFalse(app.contains("settings__coll") || app.contains("settings__mode"));

		// the timer's options follow the timer box
		assertFalse(settings.findViewById(R.id.settings_task).isEnabled());
		// The timer flag goes to the default preferences only, the reverse of coll and mode.
		click(settings, R.id.settings_timer);
		assertTrue(app.getBoolean("settings__timer", false));
		assertFalse(service.contains("settings__timer"));
		for (int id : new int[] {R.id.settings_task, R.id.settings_done, R.id.settings_wlan, R.id.settings_keep, R.id.settings_logTM, R.id.settings_update})
			assertTrue(settings.findViewById(id).isEnabled());

		// without a licence they stay off, even with the timer stored on
		AppConstants.setEnabled(false);
		// try/finally puts the licence flag back, since it is static and later tests expect it on.
		try {
			Settings locked = Robolectric.buildActivity(Settings.class).setup().get();
			// The box still shows the stored timer value, yet the update option stays disabled.
			assertTrue(((CheckBox) locked.findViewById(R.id.settings_timer)).isChecked());
			assertFalse(locked.findViewById(R.id.settings_update).isEnabled());
		} finally {
			AppConstants.setEnabled(true);
		}
	}

	/**
	 * Returns the RGB part of the one ForegroundColorSpan covering the word's first occurrence,
	 * with the alpha byte masked off, or -1 when none or several spans cover it; the word must
	 * occur in the text.
	 */
	static int colourOf(Spanned text, String word) {
		int at = text.toString().indexOf(word);
		ForegroundColorSpan[] spans = text.getSpans(at, at + word.length(), ForegroundColorSpan.class);
		return spans.length == 1 ? spans[0].getForegroundColor() & 0xFFFFFF : -1;
	}

	@Test
	public void logfileShowsColouredTailAndClears() throws Exception {
		// The log Logfile reads is UnbelovedHosts.log in the app's cache folder, as the
		// logFilePath check confirms.
		File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "UnbelovedHosts.log");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++)
			sb.append("early").append(i).append('\n');
		for (int i = 0; i < 314; i++)
			sb.append("filler\n");
		// The tail: a tagged timer line with leading spaces, a blank line, a denies line with HTML
		// in it, an allows line, a {black} line and a final line.
		sb.append("   [UnbelovedHosts] [TIMER] run\n\nads.example denies: <b>x</b>\nok.example allows: y\n{black} bad.example\nlast\n");
		Files.write(log.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));

		Logfile logfile = Robolectric.buildActivity(Logfile.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(log.getPath(), logfile.logFilePath);
		TextView tv = logfile.findViewById(R.id.tv1);
		Spanned text = (Spanned) tv.getText();
		String s = text.toString();
		// 330 lines: the first 10 fall out of the last 320
		assertTrue(s.startsWith("filler") && s.split("filler", -1).length == 315);
		// The display drops the [UnbelovedHosts] tag and shows the timer line as TIMER: run.
		assertTrue(s.contains("TIMER: run") && !s.contains("[UnbelovedHosts]"));
		// HTML inside a log line is shown as literal text.
		assertTrue(s.contains("denies: <b>x</b>"));
		assertTrue(s.trim().endsWith("last"));
		// TIMER and {black} share one colour, denies and allows each have their own, and the host
		// name after {black} gets none.
		assertEquals(0xE0E000, colourOf(text, "TIMER"));
		assertEquals(0xEF0000, colourOf(text, "denies"));
		assertEquals(0x00AF00, colourOf(text, "allows"));
		assertEquals(0xE0E000, colourOf(text, "{black}"));
		assertEquals(-1, colourOf(text, "bad.example"));

		// Menu item 1 clears the log once confirmed, emptying both the file and the view.
		shadowOf(logfile).clickMenuItem(1);
		MainTest.confirm();
		assertEquals(0, log.length());
		assertEquals("", tv.getText().toString());
	}

	/**
	 * Clicks the button, takes the latest AlertDialog, which must be showing, and returns its
	 * title and the HTML loaded into its WebView joined by |, so one string covers both.
	 */
	static String dialogText(int button, Activity a) {
		click(a, button);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		WebView web = shadowOf(d).getView().findViewById(R.id.dialoge_content);
		return shadowOf(d).getTitle() + "|" + shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutOpensFromHomeIconAndHeaderAndShowsEachDialog() {
		View home = main.getWindow().getDecorView().findViewById(android.R.id.home);
		// The home icon view may not take clicks itself, so the loop climbs to the first clickable
		// ancestor, which is the view that receives the click.
		while (!home.isClickable())
			home = (View) home.getParent();
		home.performClick();
		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The header view also opens About; its intent is reused below to build the About
		// activity.
		main.findViewById(R.id.heeeader).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());

		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		// Each button opens a dialog with its own title, and each dialog's HTML holds a known
		// piece of content.
		String changelog = dialogText(R.id.about_changelog, about);
		assertTrue(changelog, changelog.startsWith(about.getString(R.string.dialoge_changelog_title) + "|") && changelog.contains("<h3>2.5.0</h3>"));
		String credits = dialogText(R.id.about_credits, about);
		assertTrue(credits, credits.startsWith(about.getString(R.string.dialoge_credits_title) + "|")
				&& credits.contains(about.getString(R.string.dialoge_credits_html_thanks)));
		String licence = dialogText(R.id.about_license, about);
		assertTrue(licence, licence.startsWith(about.getString(R.string.dialoge_license_title) + "|")
				&& licence.contains("without any warranty.<br>"));
	}
}
