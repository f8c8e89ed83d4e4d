/*
 * Tests Main's startup dialogs and menu questions with Robolectric. setUp enables the app and
 * makes AsyncTasks run inline, and tearDown re-enables the app after the test that turns it off.
 * start builds a new Main and returns only the titles of dialogs that this start showed, so
 * several starts can be compared in one test. The tests check that the changelog and warning
 * appear once, that the donate link shows only while the app is not enabled, and that clear-all
 * and exit change nothing until the positive button is pressed.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;

/** Changelog, warning, donate, clear all and exit dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@Before
	public void setUp() {
		AppConstants.setEnabled(true);
		AppConstants.loading = false;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void tearDown() {
		AppConstants.setEnabled(true);
	}

	// starts Main and returns the titles of the dialogs this start showed
	static List<String> start(List<AlertDialog> shown) {
		// Counts the dialogs shown so far, so that only the dialogs added by this start are
		// collected.
		int before = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(Main.class).setup();
		List<String> titles = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			shown.add((AlertDialog) d);
			titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
		}
		return titles;
	}

	@Test
	public void changelogAndWarningOnceAfterOk() {
		List<AlertDialog> shown = new ArrayList<>();
		List<String> titles = start(shown);
		assertTrue(titles.toString(), titles.contains("Changelog"));
		assertTrue(titles.toString(), titles.contains("Warning"));
		for (AlertDialog d : shown)
			if (d.isShowing())
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Main.appContext);
		// After the changelog is confirmed, 250 is stored as the last seen version.
		assertEquals(250, prefs.getLong("changelog__version_code", 0));
		assertTrue(prefs.getBoolean("warning__was_shown", false));

		titles = start(shown);
		assertFalse(titles.toString(), titles.contains("Changelog") || titles.contains("Warning"));

		// an update shows the changelog again, not the warning
		prefs.edit().putLong("changelog__version_code", 249).commit();
		titles = start(shown);
		assertTrue(titles.toString(), titles.contains("Changelog"));
		assertFalse(titles.toString(), titles.contains("Warning"));
	}

	@Test
	public void donateOnlyWhileNotEnabled() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// While the app is enabled, the donate text stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.add_txt).getVisibility());

		AppConstants.setEnabled(false);
		main = Robolectric.buildActivity(Main.class).setup().get();
		View add = main.findViewById(R.id.add_txt);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Donate", shadowOf(donate).getTitle().toString());
		assertTrue(donate.isShowing());
		// Reads the HTML last loaded into the dialog's WebView.
		String page = shadowOf((WebView) shadowOf(donate).getView().findViewById(R.id.dialoge_content)).getLastLoadData().data;
		assertTrue(page, page.contains("<a href=\"http://apk.example/?PayPal\">PayPal</a>"));
		// No empty HTML comment marker is left in the loaded page.
		assertFalse(page, page.contains("<!--  -->"));
	}

	@Test
	public void clearAllAndExitAskFirst() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The blocked set is replaced directly, so clearing it can be seen as a size change from 1
		// to 0.
		HostsManager.blockedHosts = new TreeSet<>(Arrays.asList("ads.example"));
		main.onOptionsItemSelected(new RoboMenuItem(main.clearId));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove all blocked hosts?", shadowOf(ask).getMessage().toString());
		// Asking alone removes nothing; only the positive answer clears the set.
		assertEquals(1, HostsManager.blockedHosts.size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, HostsManager.blockedHosts.size());

		main.onOptionsItemSelected(new RoboMenuItem(main.exitId));
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the app?", shadowOf(ask).getMessage().toString());
		// The activity is still running before exit is confirmed.
		assertFalse(main.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}
}
