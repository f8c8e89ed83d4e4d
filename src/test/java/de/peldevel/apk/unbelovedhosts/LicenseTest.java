/*
 * Checks licence handling without any valid key. Importing a file whose signature does not verify
 * still copies it to files/UnbelovedHosts.license and removes other .LICENSE files, but the app
 * stays disabled. A licence broadcast with no licence present deletes the token file. setUp turns
 * AppConstants' flags off and runs AsyncTasks inline, so their effects are visible right after
 * each click or looper idle.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.peldevel.apk.unbelovedhosts.donate.Import;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

/** Licence files, the licence broadcast and the licence import. No key is made. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppConstants.setEnabled(false);
		AppConstants.setDevMode(false);
		AppConstants.loading = false;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void tearDown() {
		// The flags are static, so they are reset again in case a test set them.
		AppConstants.setEnabled(false);
		AppConstants.setDevMode(false);
	}

	@Test
	public void importedLicenseWithBadSignatureChangesNothing() throws Exception {
		StringBuilder signature = new StringBuilder();
		// This builds a signature line of 512 hex digits that no key signed, so verification has
		// to fail.
		for (int i = 0; i < 256; i++)
			signature.append("5a");
		byte[] license = ("# licence\nUnbelovedHosts donator tester\n" + signature + "\n").getBytes(StandardCharsets.UTF_8);
		File src = new File(app.getCacheDir(), "mine.license");
		Files.write(src.toPath(), license);
		File old = new File(app.getFilesDir(), "old.LICENSE");
		// A stray file ending in .LICENSE; the import is expected to delete it.
		Files.write(old.toPath(), new byte[] { 1 });

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(src));
		// Opening Import with a VIEW intent on the file shows the confirm dialog clicked below.
		Robolectric.buildActivity(Import.class, view).setup();
		// OK copies the file, then restarts the app; its process exit is refused here.
		SecurityManager keep = System.getSecurityManager();
		// Only exitVM permissions are refused, so System.exit throws instead of ending the test
		// JVM. Every other check passes because super is not called.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
				if (p.getName().startsWith("exitVM"))
					throw new SecurityException(p.getName());
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		} finally {
			// Restored in finally, so later tests run under the previous manager even if the click
			// throws.
			System.setSecurityManager(keep);
		}
		// The licence is copied byte for byte under a fixed name, whatever the source file was
		// called.
		assertArrayEquals(license, Files.readAllBytes(new File(app.getFilesDir(), "UnbelovedHosts.license").toPath()));
		assertFalse(old.exists());

		// A fresh Main reads the installed licence. The flags stay false and the add text stays
		// visible.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertFalse(AppConstants.enabled);
		assertFalse(AppConstants.devMode);
		assertEquals(View.VISIBLE, main.findViewById(R.id.add_txt).getVisibility());
	}

	@Test
	public void broadcastWithoutDonatorDeletesToken() throws Exception {
		File token = new File(app.getFilesDir(), "UnbelovedHosts.magictoken");
		Files.write(token.toPath(), new byte[] { 1, 2, 3 });
		app.sendBroadcast(new Intent("de.peldevel.apk.unbelovedhosts.action.LICENSE").putExtra("ver", 107));
		// The broadcast is delivered on the main looper, so idling it runs the receiver before the
		// asserts.
		ShadowLooper.idleMainLooper();
		assertFalse(token.exists());
		assertFalse(AppConstants.enabled);
	}
}
