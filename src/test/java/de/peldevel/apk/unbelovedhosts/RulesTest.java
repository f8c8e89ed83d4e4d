/*
 * Tests the pieces the download and import jobs use, each called directly. It covers ImportTask's
 * two line parsers under different HostsManager.importType values and its private readLineEnding
 * through reflection. It also runs HostsArchiveExtractor on five encodings of one hosts line and
 * checks showToast's count wording. A Main activity is built for each test and used for its cache
 * folder and strings.
 */
package de.peldevel.apk.unbelovedhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeSet;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the download and import jobs rest on: line parsing, line endings, unpacking, count toasts. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	Main main = Robolectric.buildActivity(Main.class).setup().get();

	@Test
	public void importParsesHostsFileAndPlainListLines() {
		ImportTask task = new ImportTask();
		task.entries = new TreeSet<String>();
		// Type 0 parses hosts-file lines: an address, then a name, with a trailing comment cut off
		// and the name lower-cased.
		HostsManager.importType = 0;
		assertTrue(task.addHostEntry("127.0.0.1 Ads.Example.COM # ads"));
		assertTrue(task.addHostEntry("  0.0.0.0\ttrack.example.org#t"));
		assertTrue(task.addHostEntry("::1 v6.example.net"));
		// False because ads.example.com is already in the set from the first line, after
		// lower-casing.
		assertFalse(task.addHostEntry("0.0.0.0 ads.example.com"));
		assertFalse(task.addHostEntry("# 127.0.0.1 comment.example"));
		assertFalse(task.addHostEntry("; 127.0.0.1 comment.example"));
		// A bare name with no address is rejected in this mode, unlike in addEntry.
		assertFalse(task.addHostEntry("plain.example"));
		assertFalse(task.addHostEntry("127.0.0.1 bad]name"));
		assertFalse(task.addHostEntry("   "));
		assertEquals("[ads.example.com, track.example.org, v6.example.net]", task.entries.toString());

		task.entries = new TreeSet<String>();
		// Type 3 takes one name per line: trimmed, comment cut off and lower-cased; lines starting
		// with # and names with bad characters are rejected.
		HostsManager.importType = 3;
		assertTrue(task.addEntry("  Black.Example.COM  # why"));
		assertTrue(task.addEntry("two.example#x"));
		assertFalse(task.addEntry("# comment"));
		assertFalse(task.addEntry("bad)name"));
		// regex entries keep their case
		HostsManager.importType = 5;
		assertTrue(task.addEntry("^Ad.*\\.Example$"));
		assertEquals("[^Ad.*\\.Example$, black.example.com, two.example]", task.entries.toString());
	}

	@Test
	public void lineEndingIsReadFromTheFirstBreak() throws Exception {
		// readLineEnding is private, so it is reached through reflection.
		Method read = ImportTask.class.getDeclaredMethod("readLineEnding", String.class);
		read.setAccessible(true);
		ImportTask task = new ImportTask();
		// Only the first break counts: "a\nb\r\n" is UNIX even though CRLF follows, a lone CR is
		// MAC and no break is UNKNOWN.
		String[] texts = {"a\r\nb\n", "a\nb\r\n", "a\rb", "ab"};
		LineEnding[] ends = {LineEnding.WINDOWS, LineEnding.UNIX, LineEnding.MAC, LineEnding.UNKNOWN};
		File file = new File(main.getCacheDir(), "ends.txt");
		for (int i = 0; i < texts.length; i++) {
			Files.write(file.toPath(), texts[i].getBytes(StandardCharsets.UTF_8));
			assertEquals(ends[i], read.invoke(task, file.getPath()));
		}
		// A missing file also gives UNKNOWN instead of an exception.
		assertEquals(LineEnding.UNKNOWN, read.invoke(task, new File(main.getCacheDir(), "missing").getPath()));
	}

	@Test
	public void extractorUnpacksZipGzipBzip2AndTar() throws Exception {
		String text = "127.0.0.1 ads.example.com\n";
		ByteArrayOutputStream bz = new ByteArrayOutputStream();
		try (OutputStream out = new BZip2CompressorOutputStream(bz)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream tar = new ByteArrayOutputStream();
		// The tar holds a README first and the hosts file second. Result equality shows the
		// extractor picked the hosts entry, not simply the first one.
		try (TarArchiveOutputStream out = new TarArchiveOutputStream(tar)) {
			byte[] readme = "not the hosts file".getBytes(StandardCharsets.UTF_8);
			TarArchiveEntry entry = new TarArchiveEntry("list/README");
			// The tar format needs each entry's size set before its bytes are written.
			entry.setSize(readme.length);
			out.putArchiveEntry(entry);
			out.write(readme);
			out.closeArchiveEntry();
			byte[] hosts = text.getBytes(StandardCharsets.UTF_8);
			entry = new TarArchiveEntry("list/Hosts.TXT");
			entry.setSize(hosts.length);
			out.putArchiveEntry(entry);
			out.write(hosts);
			out.closeArchiveEntry();
		}
		byte[][] inputs = {HostsServer.zip("dir/HOSTS", text), HostsServer.gzip(text), bz.toByteArray(), tar.toByteArray(),
				text.getBytes(StandardCharsets.UTF_8)};
		File file = new File(main.getCacheDir(), "hosts.tmp");
		for (byte[] input : inputs) {
			Files.write(file.toPath(), input);
			// extract replaces the file at the same path with its unpacked hosts text, so the same
			// file is read back.
			new HostsArchiveExtractor(main, file.getPath()).extract();
			assertEquals(text, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void importToastTellsTheCount() {
		// Zero and one use their own strings. Larger counts are formatted with grouping, as in
		// 12,345. A fourth argument of true says entries instead of hosts.
		HostsManager.showToast(0, 1, 0);
		assertEquals(main.getString(R.string.blocker_count_import0), ShadowToast.getTextOfLatestToast());
		HostsManager.showToast(0, 1, 1);
		assertEquals(main.getString(R.string.blocker_count_import1), ShadowToast.getTextOfLatestToast());
		HostsManager.showToast(0, 1, 12345);
		assertEquals("12,345 hosts imported", ShadowToast.getTextOfLatestToast());
		HostsManager.showToast(0, 1, 2, true);
		assertEquals("2 entries imported", ShadowToast.getTextOfLatestToast());
	}
}
