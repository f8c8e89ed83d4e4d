package de.peldevel.apk.unbelovedhosts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TreeSet;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Reads an imported file and adds its entries to a host list
 */
class ImportTask extends AsyncTask<String, Integer, Short>  {
	/**
	 * Keeps the first space-separated word of a plain list line, cuts off a trailing "#" comment
	 * and rejects words with "]" or ")". E.g. "  Ads.Example.com  # ad" becomes "ads.example.com".
	 * Returns false for blanks, comments and names already in the set.
	 */
	boolean addEntry(String host) {
		host = host.trim();
		if(host.length() <= 0) return false;
		if(host.startsWith("#")) return false; // Skip comment lines
		if(host.startsWith(";")) return false; // Skip comment lines
		int space = host.indexOf(" ");
		if(space >= 0) host = host.substring(0, space).trim();
		space = host.indexOf("#");
		if(space >= 0) host = host.substring(0, space).trim();
		if(host.contains("]") || host.contains(")") || host.contains("#")) return false; // Skip invalid characters
		// Type 5 entries are saved as "regex" in finishImport and keep their case; all other types
		// are lowercased.
		if(HostsManager.importType != 5) host = host.toLowerCase(Locale.ENGLISH);
		return entries.add(host);
	}

	boolean addHostEntry(String host) {
		host = host.trim();
		if(host.length() <= 0) return false;
		if(host.startsWith("#")) return false; // Skip comment lines
		if(host.startsWith(";")) return false; // Skip comment lines
		if(!(host.startsWith("127.0.0.1") || host.startsWith("0.0.0.0") || host.startsWith("::1"))) return false;
		host = host.replace("127.0.0.1", "").replace("0.0.0.0", "").replace("::1", "").trim();
		int space = host.indexOf(" ");
		if(space >= 0) host = host.substring(0, space).trim();
		space = host.indexOf("#");
		if(space >= 0) host = host.substring(0, space).trim();
		if(host.contains("]") || host.contains(")") || host.contains("#")) return false; // Skip invalid characters
		return entries.add(host.toLowerCase(Locale.ENGLISH));
	}

	/** Host list the imported entries are added to */
	TreeSet<String> entries;

	@Override
	protected Short doInBackground(String... params) {
		return importHosts(params);
	}

	@Override
	protected void onPostExecute(Short result) {
		finishImport(result);
	}

	@Override
	protected void onCancelled() {
		finishImport((short) 2);
	}

	/** Size of file being imported allowing to display progress */
	int fileLength = -1;

	/**
	 * Reads lines from the imported hosts file and populates the list
	 * @param params parameters[0] is the source file path
	 * @return exit code (0:success 1:error 2:cancelled)
	 */
	protected Short importHosts(String... params) {
		// entries is the shared HostsManager set itself, so every accepted line goes straight into
		// the live list. A null list makes the first add throw, which ends as result 1.
		if(HostsManager.importType == 0) entries = HostsManager.blockedHosts;
		else entries = HostsManager.listEntries;
		// Lets finishImport report how many names were new.
		if(entries != null) initialEntryCount = entries.size();
		else initialEntryCount = 0;
		// readLine drops line breaks, so this many characters are added back per line; 0 when no
		// break could be found.
		int lineBreakLength = lineEndingLength(params[0]);
		BufferedReader br = null;
		FileInputStream fileInput = null;
		boolean error = false;
		long count = 0;
		long minProgress = 0;
		publishProgress(0);
		try {
			File file = new File(params[0]);
			fileInput = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fileInput));
			fileLength = (int) file.length();
			// E.g. a 512,000-byte file publishes about every 5,120 characters read.
			int publish = fileLength / 100; // Factor controlling number of updates

			HostsManager.progressDialog.setIndeterminate(false);
			// E.g. 512,000 bytes gives a maximum of 500; files under 1 kB give 0.
			HostsManager.progressDialog.setMax(fileLength / 1024); // Use kilo bytes instead of bytes
			if(SystemUtils.getSdkVersion() >= 11) {
				try {
					HostsManager.progressDialog.getClass().getMethod("setProgressNumberFormat", String.class).invoke(HostsManager.progressDialog, "%,1d kB / %,2d kB");
					HostsManager.progressDialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class).invoke(HostsManager.progressDialog, NumberFormat.getPercentInstance());
				}
				catch(Throwable e) {/*ignore*/}
			}
			HostsManager.progressDialog.setProgress(0);
			String line;
			while((line=br.readLine()) != null) {
				if(isCancelled()) {
					try { br.close(); } catch(Exception e) {/*ignore*/}
					try { fileInput.close(); } catch(Exception e) {/*ignore*/}
					return (short) 2;
				}
				count+=line.length()+lineBreakLength;
				if(minProgress + publish < count) {
					minProgress = count;
					publishProgress((int) count / 1024); // Use kilo bytes instead of bytes
				}
				// Type 0 expects hosts-file lines; all other types expect plain names.
				if(HostsManager.importType == 0) addHostEntry(line);
				else addEntry(line);
			}
			Integer max = HostsManager.progressDialog.getMax(); // Make sure we show 100% at the end
			publishProgress(max);
		}
		catch(Exception e) { error = true; } // Continue anyway
		if(br != null) try { br.close(); } catch(Exception e) {/*ignore*/}
		if(fileInput != null) try { fileInput.close(); } catch(Exception e) {/*ignore*/}
		return error ? (short) 1 : (short) 0; // Return success if no exceptions occured
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		HostsManager.wakeLock = ((PowerManager) Main.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
		HostsManager.wakeLock.acquire();
		try {
			// Stays indeterminate until importHosts knows the file size.
			HostsManager.progressDialog.setMax(100);
			HostsManager.progressDialog.setProgress(0);
			if(SystemUtils.getSdkVersion() >= 11) {
				try {
					// The dialog is shared between tasks; null drops a number or percent format
					// left there by an earlier task.
					HostsManager.progressDialog.getClass().getMethod("setProgressNumberFormat", String.class).invoke(HostsManager.progressDialog, (String)null);
					HostsManager.progressDialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class).invoke(HostsManager.progressDialog, (NumberFormat)null);
				}
				catch(Throwable e) {/*ignore*/}
			}
			HostsManager.progressDialog.setIndeterminate(true);
			HostsManager.progressDialog.show();
		}
		catch(Throwable e) { /*ignore*/ }
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	/**
	 * Shows the given progress in the progress dialog
	 * @param values Progress values to show
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
		try { HostsManager.progressDialog.setProgress(values[0]); } // Don't let display problems pass to worker thread
		catch(Throwable e) { }
	}

	/** Line break characters */
	private final char carriageReturn = '\r';
	private final char lineFeed = '\n';

	/**
	 * Tries to read line endings from one of the imported files
	 * @param filePath Path to the file to read line ending(s) from
	 * @return 0 -> unknown/local, 1 -> 1 char, 2 -> 2 chars
	 */
	private int lineEndingLength(String filePath) {
		LineEnding end = readLineEnding(filePath);
		if(end == LineEnding.UNKNOWN) return 0;
		if(end == LineEnding.WINDOWS) return 2;
		return 1;
	}

	/**
	 * Determines linebreaks used in the given file
	 * @param r Reader for the file just opened
	 * @return Determined linebreaks
	 * @throws IOException if the file cannot be read
	 */
	private LineEnding detectLineEnding(Reader r) throws IOException {
		// Only the first line break in the file decides the result.
		for(int next = r.read();next != -1;next = r.read()) {
			switch(next) {
			case carriageReturn: {
				try {
					// "\r\n" is Windows, a lone "\r" is Mac, and a read error right after "\r"
					// also counts as Mac.
					if(r.read()==lineFeed) return LineEnding.WINDOWS;
				}
				catch(Exception e) {/*ignore*/}
				return LineEnding.MAC;
			}
			case lineFeed: {
				return LineEnding.UNIX;
			}
			}
		}
		return LineEnding.UNKNOWN;
	}

	/**
	 * Finds out whether the given file has ordinary, Windows or Mac OS 9 linebreaks.
	 * @param filePath file.getAbsolutePath()
	 * @return LineEnding.UNKNOWN/WINDOWS/UNIX/MAC
	 */
	private LineEnding readLineEnding(String filePath) {
		Reader r = null;
		LineEnding toReturn = LineEnding.UNKNOWN;
		try {
			// Uses its own reader, so the import reader still starts at the beginning of the file.
			r = new BufferedReader(new FileReader(filePath));
			toReturn = detectLineEnding(r);
		} catch (Exception ex) {/*ignore*/}
		try {
			// r is null when the open failed; the exception is swallowed.
			r.close();
		} catch (Exception ex) {/*ignore*/}
		return toReturn;
	}

	/** Initial number of entries before import task was started */
	int initialEntryCount = -1;

	/**
	 * Updates UI according to runtime results of the entire task
	 * @param result Result code (0:success 1:error 2:cancelled)
	 */
	protected void finishImport(Short result) {
		HostsManager.refreshViews();
		try { HostsManager.wakeLock.release(); } // May be closed already
		catch(Throwable e) {/*ignore*/}
		try { HostsManager.progressDialog.dismiss(); } // Hide open dialogs again
		catch(Throwable e) {/*ignore*/}
		// The set ignores duplicates, so only names not present before are counted.
		int newEntries =(entries!=null?entries.size():0) - initialEntryCount; // Added hosts
		if(result == 0) {
			HostsManager.showToast(0, 1, newEntries, HostsManager.importType != 0); // Display brief summary
		}
		else if(result == 1) HostsManager.showToast(1);
		else if(result != 2) HostsManager.showToast(-1); // Should not occur
		// Type 0 deletes this file for every result, including cancel and error.
		if(HostsManager.importType == 0) new File(Main.hostsFilePath).delete();
		if(HostsManager.importType == 0) HostsManager.blockedHosts = entries;
		else HostsManager.listEntries = entries;
		// With Main.hostList set, the download path runs whatever the result; otherwise saving
		// needs success and at least one new name.
		if(Main.hostList != null) HostsManager.startDownload(HostsManager.context, null);
		else if(result == 0 && newEntries > 0) { // If result is negative/fail don't save/reload anything
			if(HostsManager.importType == 0) HostsManager.startSave(HostsManager.context); // Continue blocked hosts with saving
			else { // Save imported white/blacklist/regex
				String fileName = "";
				// Types 3, 4 and 5 map to the files "black", "white" and "regex" in hostsDir.
				switch(HostsManager.importType) {
				case 3:
					fileName = "black";
					break;
				case 4:
					fileName = "white";
					break;
				case 5:
					fileName = "regex";
					break;
				}
				OutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(HostsManager.hostsDir+fileName));
					ObjectOutputStream obj_out = new ObjectOutputStream(out);
					// Serialized TreeSet, the same format LoadTask reads back from "hosts".
					obj_out.writeObject(entries);
					obj_out.close();
				}
				catch(Exception e) { HostsManager.showToast(1); } // Replaces the count toast
				try { out.close(); } catch(Exception e) { /*ignore*/ }
				HostsManager.prepareHostsFile();
				HostsManager.reloadSettings(HostsManager.context, HostsManager.importType);
			}
		}
		else AppConstants.loading = false;
	}
}
