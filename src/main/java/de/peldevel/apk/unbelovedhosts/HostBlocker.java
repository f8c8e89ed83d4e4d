package de.peldevel.apk.unbelovedhosts;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import de.robv.android.xposed.XSharedPreferences;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// checks hosts against the lists and writes the log
class HostBlocker extends HostsServiceStub {
	// log-mode prefix
	private String logPrefix = "";
	// flag set once the signature didn't match
	private boolean badSignature = false;
	// flag set once the signature matched
	private boolean signatureOk = false;
	// flag to log blacklist hits
	private boolean logBlacklist = false;
	// flag to log whitelist hits
	private boolean logWhitelist = false;
	// flag to log regex filter hits
	private boolean logRegex = false;
	// flag to log DNS cache flushes
	private boolean logDnsFlush = false;
	// flag to log allowed hosts
	private boolean logAllowed = false;
	// flag to log denied hosts
	private boolean logDenied = false;
	// disabled switch
	private boolean disabled = false;
	// host collection switch
	private boolean collect = false;
	// last applied state of the host collection switch
	private boolean collecting = false;
	// current block mode
	private int mode = 0;
	// lock to synchronize DNS cache flushes
	private Object flushLock = new Object();
	// DNS cache flush switch
	private boolean flushPending = false;
	// flag to signal settings load
	private boolean loaded = false;
	// constant string with the list files path
	final String dataDir = ServiceRegistrar.filesPath + File.separator;
	// contains the entries of the hosts list
	TreeSet hosts = new TreeSet();
	// contains the blocked (blacklisted) entries
	TreeSet blacklist = new TreeSet();
	// contains the whitelisted entries
	TreeSet whitelist = new TreeSet();
	// contain the regexes for host-blocking
	TreeSet regexes = new TreeSet();
	// the system context
	private Context context = null;
	// the package manager
	private PackageManager packageManager = null;
	// the activity manager
	private ActivityManager activityManager = null;
	// lock to synchronize access to 'counts'
	Object countLock = new Object();
	// contains the collected hosts and their number of hits
	TreeMap counts = new TreeMap();
	// mapping from UIDs to package names
	SparseArray uidNames = new SparseArray();
	// mapping from package names to display names
	HashMap labelCache = new HashMap();
	
	// load all settings from the assigned SharedPreferences
	private void loadSettings(XSharedPreferences prefs) {
		// load log settings
		logAllowed = prefs.getBoolean("settings__logOK", false);
		logDenied = prefs.getBoolean("settings__logNO", false);
		logDnsFlush = prefs.getBoolean("settings__logDF", false);
		logBlacklist = prefs.getBoolean("settings__logLB", false);
		logWhitelist = prefs.getBoolean("settings__logLW", false);
		logRegex = prefs.getBoolean("settings__logLR", false);
		// load the disabled switch
		disabled = prefs.getBoolean("settings__dsbl", false);
		// load the collection switch
		collect = prefs.getBoolean("settings__coll", false);
		// load the mode
		mode = prefs.getInt("settings__mode", 0);
	}
	
	// send a message to the system log and append it, prefixed, to the log file
	private void logMessage(String data, String message) {
		// Newlines become [BR] so one message always stays one line in the system log and in the
		// log file.
		message = message.replace("\n", "[BR]");
		Log.i("UnbelovedHosts", message);
		// prepare prefix if unset
		if (logPrefix.length() <= 0) {
			logPrefix = "[UnbelovedHosts]  ";
			// The literal is already 18 characters, so this loop pads only if the literal is
			// shortened below 18.
			while (logPrefix.length() <= 17)
				logPrefix += " ";
		}
		Log.i("Xposed", logPrefix + message);
		// write the line to the log file
		data += "  " + message;
		// The file line is the caller's data, usually a timestamp, then two spaces, then the
		// message.
		writeLogLine(data);
	}
	
	// (re-)open the log file for writing; return true if successful
	private boolean openLogWriter(String name, Boolean clear) {
		try {
			// This uses the same lock as printLogLine, so no line is printed while the writer is
			// being replaced.
			synchronized (ServiceRegistrar.lock) {
				// get the file and make it writable
				File theFile = new File(name);
				// The file is made readable and writable by all users (owner-only false).
				// createNewFile leaves an existing file as it is and the writer appends, so clear
				// does not empty it.
				if (clear || !theFile.exists()) {
					// create the file and set permissions
					theFile.createNewFile();
					theFile.setReadable(true, false);
					theFile.setWritable(true, false);
				}
				// open log writer
				ServiceRegistrar.logWriter = new PrintWriter(new BufferedWriter(new FileWriter(name, true)), true);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	// increment the count for requests to the given host
	private void countHost(String host) {
		// modify the host table entry
		synchronized (countLock) {
			// The first hit stores 1, so a host seen three times holds 3.
			int num = counts.containsKey(host) ? (Integer) counts.get(host) + 1 : 1;
			counts.put(host, num);
		}
	}
	
	// return the given process name without the suffix added by Android
	private String stripProcessName(String name) {
		if (name == null)
			return null;
		// find and strip the extra suffix added by Android by default
		int p = name.indexOf(":");
		// "com.example.app:remote" becomes "com.example.app". A name without a colon is returned
		// unchanged.
		if (p >= 0)
			name = name.substring(0, p);
		return name;
	}
	
	// get the system context
	private Context getContext() {
		// The context is cached once found. A reflection failure leaves it null, so the lookup is
		// tried again on the next call.
		if (context != null)
			return context;
		try {
			Class dataSource = Class.forName(ServiceRegistrar.dataSourceName);
			Method getContext = dataSource.getMethod(ServiceRegistrar.tagName);
			getContext.setAccessible(true);
			// The method is invoked with a null receiver, and the instance it returns is read for
			// the context field.
			Object someClassInstance = getContext.invoke(null);
			
			Field contextField = dataSource.getDeclaredField(ServiceRegistrar.channelName);
			contextField.setAccessible(true);
			context = (Context) contextField.get(someClassInstance);
		} catch (Throwable e) {
		}
		return context;
	}
	
	// write a log line, reopening the log writer once upon failure
	private void writeLogLine(String line) {
		// try to add the log message
		if (printLogLine(line))
			return;
		// open a new writer and retry once upon failure
		if (openLogWriter(ServiceRegistrar.logFilePath, false))
			printLogLine(line);
	}
	
	// get the package manager
	private PackageManager getPackageManager() {
		if (packageManager != null)
			return packageManager;
		packageManager = getContext().getPackageManager();
		return packageManager;
	}
	
	// attempt to output a log line
	private boolean printLogLine(String line) {
		// A null or failing writer yields false, which makes writeLogLine reopen it and retry
		// once.
		synchronized (ServiceRegistrar.lock) {
			try {
				ServiceRegistrar.logWriter.println(line);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
	}
	
	// get the activity manager
	private ActivityManager getActivityManager() {
		if (activityManager != null)
			return activityManager;
		activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager;
	}
	
	// load the hosts list
	private void loadHosts() {
		InputStream fis = null;
		TreeSet list = null;
		try {
			// A missing or unreadable file, or one not holding a TreeSet, yields an empty list.
			fis = new BufferedInputStream(new FileInputStream(dataDir + "hosts"));
			ObjectInputStream ois = new ObjectInputStream(fis);
			list = (TreeSet) ois.readObject();
			ois.close();
		} catch (Exception x) {
			list = null;
		}
		try {
			// fis is null when opening failed; that exception is ignored like any close error.
			fis.close();
		} catch (Exception x) {
		}
		// create an empty hosts list upon failure
		if (list == null)
			list = new TreeSet();
		// initialize the hosts table
		synchronized (hosts) {
			// The field is replaced by the new set, not filled in place.
			hosts = list;
		}
	}
	
	// load the black list
	private void loadBlacklist() {
		InputStream fis = null;
		TreeSet list = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(dataDir + "black"));
			ObjectInputStream ois = new ObjectInputStream(fis);
			list = (TreeSet) ois.readObject();
			ois.close();
		} catch (Exception x) {
			list = null;
		}
		try {
			fis.close();
		} catch (Exception x) {
		}
		// create an empty blacklist upon failure
		if (list == null)
			list = new TreeSet();
		// initialize the blacklist table
		synchronized (blacklist) {
			blacklist = list;
		}
	}

	// load the white list
	private void loadWhitelist() {
		InputStream fis = null;
		TreeSet list = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(dataDir + "white"));
			ObjectInputStream ois = new ObjectInputStream(fis);
			list = (TreeSet) ois.readObject();
			ois.close();
		} catch (Exception x) {
			list = null;
		}
		try {
			fis.close();
		} catch (Exception x) {
		}
		// create a new whitelist upon failure
		if (list == null) {
			// These defaults match the ones the list editor adds for the white list (mode 4).
			list = new TreeSet();
			// fill in some useful defaults
			list.add("localhost");
			list.add("localhost.localdomain");
		}
		// initialize the whitelist table
		synchronized (whitelist) {
			whitelist = list;
		}
	}

	// load the regexes list
	private void loadRegexes() {
		InputStream fis = null;
		TreeSet list = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(dataDir + "regex"));
			ObjectInputStream ois = new ObjectInputStream(fis);
			list = (TreeSet) ois.readObject();
			ois.close();
		} catch (Exception x) {
			list = null;
		}
		try {
			fis.close();
		} catch (Exception x) {
		}
		// create an empty regexes list upon failure
		if (list == null)
			list = new TreeSet();
		// initialize the regexes table
		synchronized (regexes) {
			regexes = list;
		}
	}
	
	// compute the SHA1 hash for the registered package and return it upon success
	private String computeSignatureHash() {
		StringBuilder out = new StringBuilder();
		try {
			// collect the packages installed signatures
			PackageInfo packageInfo = getPackageManager().getPackageInfo(ServiceRegistrar.packageName,
					PackageManager.GET_SIGNATURES);
			// Having no signatures gives an empty string, not null, so it counts as a mismatch.
			if (packageInfo.signatures == null || packageInfo.signatures.length <= 0)
				return "";
			// compute the hash
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			byte[] hash = digest.digest(packageInfo.signatures[0].toByteArray());
			// convert the result to a string
			for (int i = 0; i < hash.length; i++)
				out.append(Integer.toHexString((hash[i] & 0xFF) | 0x100).substring(1, 3).toLowerCase());
		} catch (Throwable e) {
		}
		// return the reversed hex string or null
		if (out.length() <= 0)
			return null;
		// The whole hex string is reversed, so the expected value must be in reversed form as
		// well.
		return out.reverse().toString();
	}
	
	// compute the signature hash and compare it to the expected one; return false only once a mismatch has been found
	private boolean isSignatureValid() {
		// The result is sticky: after one match or one mismatch the hash is never computed again.
		if (signatureOk)
			return true;
		// return immediately if the signature has already been invalidated
		if (badSignature)
			return false;
		// get the signature hash if possible
		String hash = computeSignatureHash();
		// A failed computation counts as valid and is retried on the next call.
		if (hash == null)
			return true;
		// compare the current signature to the expected one
		if (hash.equals("333bc2dfd365e0d417c370199d6acf395924ff83"))
			signatureOk = true;
		else
			badSignature = true;
		// return false if the signature doesn't match
		return badSignature ? false : true;
	}
	
	// flush the DNS cache on the local machine
	private void flushDns() {
		// inform about the flush request
		if (logDnsFlush)
			logMessage(SystemUtils.currentTimestamp(), "DNS flush requested");
		// mark a DNS cache flush as pending
		flushPending = true;
		// resolve the loopback address
		try {
			// The pending flag is set before this lookup, whose result and failure are both
			// ignored. takeFlushRequest hands the flag out once.
			InetAddress.getByName("127.0.0.1");
		} catch (Throwable e) {
		}
	}
	
	// count the host if requested and return the list reason code for it
	@Override
	public int checkHost(boolean count, String host) {
		// add the current hosts entry to the used hosts collection
		if (count && collect)
			// count the host
			countHost(host);
		// return early if the signature doesn't match
		if (!isSignatureValid())
			return 2;
		// determine the reason for blocking or passing the host
		if (blacklist.contains(host))
			return 3;
		// Collection counting above runs even on a bad signature. Order decides: blacklisted
		// returns 3 even if whitelisted, and whitelisted returns 4 even if in the hosts list.
		if (whitelist.contains(host))
			return 4;
		// Regexes are consulted only for hosts not in the hosts list. A listed host returns 2, the
		// same code as a bad signature.
		if (!hosts.contains(host)) {
			// walk all patterns and compare
			Iterator rit = regexes.iterator();
			while (rit.hasNext()) {
				// compile and match the current pattern, return block reason if the host matches
				Pattern regex = Pattern.compile((String) rit.next(), Pattern.DOTALL);
				// Each pattern is compiled on every call and must match the whole host. An invalid
				// pattern throws out of this method.
				Matcher matcher = regex.matcher(host);
				if (matcher.matches())
					return 5;
			}
			// -1 means no list or pattern matched.
			return -1;
		}
		return 2;
	}
	
	// return a UID's package name
	@Override
	public synchronized String getNameForUid(int uid) {
		// lookup the UID in our map
		String answer = (String) uidNames.get(uid);
		// A failed lookup is cached as an empty string, so each UID is resolved at most once.
		if (answer == null) {
			try {
				// resolve and backup the package name
				answer = getPackageManager().getNameForUid(uid);
				answer = stripProcessName(answer);
			} catch (Throwable e) {
			}
			if (answer == null)
				answer = "";
			uidNames.put(uid, answer);
		}
		return answer;
	}
	
	// log the given message
	@Override
	public void log(String message) {
		logMessage(SystemUtils.currentTimestamp(), message);
	}
	
	// return true if allowed hosts are logged
	@Override
	public boolean isLogAllowed() {
		return logAllowed;
	}
	
	// return a process name for the given process ID
	@Override
	public String getProcessName(int pid) {
		// scan all running processes for the correct PID
		String p = null;
		ActivityManager am = getActivityManager();
		List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		// A match is stripped on every later pass too, which leaves it unchanged. No matching PID
		// yields an empty string.
		for (RunningAppProcessInfo proc : procs) {
			if (proc == null)
				continue;
			try {
				if (proc.pid == pid)
					p = proc.processName;
			} catch (Throwable e) {
			}
			// remove the ":xyz" suffix added by Android
			p = stripProcessName(p);
		}
		if (p == null)
			p = "";
		return p;
	}
	
	// return true if denied hosts are logged
	@Override
	public boolean isLogDenied() {
		return logDenied;
	}
	
	// return the label for a package name
	@Override
	public synchronized String getAppLabel(String packageName) {
		// fail immediately if the package name is null
		if (packageName == null)
			return "";
		// lookup the label in the cache
		String answer = (String) labelCache.get(packageName);
		// Labels, and failures as empty strings, are cached under the name as passed, so each name
		// is looked up once.
		if (answer == null) {
			PackageManager pm = getPackageManager();
			try {
				// The ":xyz" suffix is removed only for the lookup; the cache key keeps it.
				ApplicationInfo appInfo = pm.getApplicationInfo(stripProcessName(packageName), PackageManager.GET_META_DATA);
				answer = pm.getApplicationLabel(appInfo).toString();
				// strip surrounding whitespace
				if (answer != null)
					answer = answer.trim();
			} catch (Throwable e) {
			}
			if (answer == null)
				answer = "";
			labelCache.put(packageName, answer);
		}
		return answer;
	}
	
	// load the settings and/or lists selected by the given mode
	@Override
	public void setBlockMode(int newMode) {
		// note that settings have been loaded
		loaded = true;
		// create the SharedPreferences object
		XSharedPreferences prefs = new XSharedPreferences(AppConstants.packagePrefix, AppConstants.prefsName);
		// log the loading steps if requested
		boolean logSteps = (newMode == 0 && prefs.getBoolean("settings__logBL", false)) || AppConstants.devMode;
		// select the preferences to load
		if (newMode == 0 || newMode == 1) {
			// Mode 0 reloads everything, 1 only the settings, 2 to 5 the hosts, black, white and
			// regex lists. Step logging needs a full reload with settings__logBL, or
			// AppConstants.devMode; it is read before loadSettings runs.
			loadSettings(prefs);
			if (logSteps)
				logMessage(SystemUtils.currentTimestamp(), "Loaded preferences");
		}
		if (newMode == 0 || newMode == 2) {
			loadHosts();
			if (logSteps)
				logMessage(SystemUtils.currentTimestamp(), "Loaded hosts: " + hosts.size());
		}
		if (newMode == 0 || newMode == 3) {
			loadBlacklist();
			if (logSteps)
				logMessage(SystemUtils.currentTimestamp(), "Loaded black: " + blacklist.size());
		}
		if (newMode == 0 || newMode == 4) {
			loadWhitelist();
			if (logSteps)
				logMessage(SystemUtils.currentTimestamp(), "Loaded white: " + whitelist.size());
		}
		if (newMode == 0 || newMode == 5) {
			// Any nonzero mode other than 1, including unknown values that load nothing, requests
			// a DNS flush below. A full reload requests none.
			loadRegexes();
			if (logSteps)
				logMessage(SystemUtils.currentTimestamp(), "Loaded regex: " + regexes.size());
		}
		// flush the DNS cache if a single list has been reloaded
		if (newMode != 0 && newMode != 1)
			flushDns();
		// clear the host count cache upon disabling the host collection
		if (collecting != collect) {
			// collecting starts false, so counts are cleared only when collection goes from on to
			// off, never on the first load.
			collecting = collect;
			if (!collect) {
				// clear the hosts table
				synchronized (countLock) {
					// A new map is assigned under countLock, so countHost and writeCollected each
					// see either the old map or the new one.
					counts = new TreeMap();
				}
			}
		}
	}
	
	// return true if the settings have been loaded
	@Override
	public boolean isSettingsLoaded() {
		return loaded;
	}
	
	// return true if blacklist hits are logged
	@Override
	public boolean isLogBlacklist() {
		return logBlacklist;
	}
	
	// return true if the disabled switch is set
	@Override
	public boolean isDisabled() {
		return disabled;
	}
	
	// return the current blocking mode
	@Override
	public int getBlockMode() {
		return mode;
	}
	
	// return true if whitelist hits are logged
	@Override
	public boolean isLogWhitelist() {
		return logWhitelist;
	}
	
	// return true if regex filter hits are logged
	@Override
	public boolean isLogRegex() {
		return logRegex;
	}
	
	// write out the host collection cache
	@Override
	public void writeCollected() {
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(ServiceRegistrar.colFilePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// The map is written under countLock so countHost cannot change it mid-write.
			synchronized (countLock) {
				oos.writeObject(counts);
			}
			fos.close();
		} catch (Exception x) {
		}
		// This second close is ignored if the first already ran or the stream never opened.
		try {
			fos.close();
		} catch (Exception x) {
		}
	}
	
	// return true if DNS cache flushes are logged
	@Override
	public boolean isLogDnsFlush() {
		return logDnsFlush;
	}

	// return true once if a DNS cache flush has been requested, then reset the flag
	@Override
	public boolean takeFlushRequest() {
		// Returns true at most once per flush request. The unlocked check skips the lock when
		// nothing is pending.
		boolean wasPending = false;
		if (flushPending) {
			synchronized (flushLock) {
				wasPending = flushPending;
				flushPending = false;
			}
		}
		return wasPending;
	}
}
