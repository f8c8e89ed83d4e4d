/*
 * Gathers Android helpers for timestamps, vibration, alarm scheduling, toasts kept on screen by a
 * countdown, device probing, a package-signature check and an app restart. The SDK level and the
 * screen diagonal are cached in static fields after their first lookup. One static toast is shared
 * with ToastCountdown, which re-shows it on each tick. isLowPowerDevice combines getCpuCount and
 * getMaxCpuFreq.
 */
package de.peldevel.apk.unbelovedhosts.system;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import de.peldevel.apk.unbelovedhosts.donate.DonatorChecker;
import de.peldevel.apk.unbelovedhosts.receiver.Alarm;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class SystemUtils {
	@SuppressLint("SimpleDateFormat")
	public static String currentTimestamp() {
		// A pattern without an explicit locale uses the device's default locale and time zone,
		// which is what the suppressed lint warning refers to.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static void vibrateIfEnabled(Context c) {
		// The setting defaults to true, so the device vibrates unless the setting has been turned
		// off.
		if (PreferenceManager.getDefaultSharedPreferences((c)).getBoolean("settings__vibra", true)) {
			// The pattern is delay, on, off in milliseconds: no delay, a 27 ms buzz, then 1 ms. A
			// repeat index of -1 plays it once.
			long[] pattern = {0, 27, 1};
			((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
					pattern, -1);
		}
	}

	public static void scheduleAlarm(Context c, int minutes) {
		AlarmManager am = ((AlarmManager)c.getSystemService(Context.ALARM_SERVICE));

		Intent i = new Intent(c, Alarm.class);
		i.setAction(c.getPackageName() + ".action.TIMED");

		// The same context, request code 0 and an equal intent give a matching PendingIntent, so
		// cancel removes an alarm set by an earlier call.
		PendingIntent pi = PendingIntent.getBroadcast(c, 0, i, 0);
		am.cancel(pi);

		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());

		time.add(Calendar.MINUTE, minutes + 65);
		am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pi);

		// time is reset to now before adding, so the logged time is now plus minutes.
		time.setTimeInMillis(System.currentTimeMillis());
		time.add(Calendar.MINUTE, minutes);
		am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pi);

		log(c, "[UNBELOVEDHOSTS] schedule: " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				Locale.getDefault()).format(time.getTimeInMillis()) + " (" + minutes + "min)");
	}

	/**
	 * The body is empty, so every log call, including the schedule message, is discarded.
	 */
	static void log(Context context, String s) {}

	/**
	 * Shared with ToastCountdown, which re-shows it on every tick; it stays null until the first
	 * showToast call.
	 */
	static Toast toast = null;
	public static void showToast(Context c, String text, int dur) {
		try {
			// On the first call toast is null, so cancel throws and the empty catch swallows the
			// exception.
			toast.cancel();
		} catch (Exception e) {}

		toast = Toast.makeText(c, text, Toast.LENGTH_LONG);
		toast.show();

		// Re-showing the toast every 1000 ms keeps it up for about dur milliseconds, e.g. 3000
		// from showToastLong.
		new ToastCountdown(dur, 1000).start();
	}

	private static int sdkVersion = 0;

	/**
	 * 0 means the level has not been read yet. A failed lookup caches -1, so the reflection runs
	 * only once either way.
	 */
	public static int getSdkVersion() {
		if (sdkVersion != 0) {
			return sdkVersion;
		} else {
			// read SDK_INT via reflection, falling back to the older SDK string
			try {
				// SDK_INT is a static field, so the object passed to getInt is ignored.
				Field SDK_INT = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
				return sdkVersion = SDK_INT.getInt(SDK_INT);
			} catch (Exception e) {
				try {
					Field SDK = Class.forName("android.os.Build$VERSION").getField("SDK");
					// SDK is a String field, which is why the value is parsed.
					return sdkVersion = Integer.parseInt((String) SDK.get(SDK));
				} catch (Exception e2) {
					return sdkVersion = -1;
				}
			}
		}
	}

	public static void showToastLong(Context c, String s) {
		showToast(c, s, 3000);
	}

	public static boolean isDonationInstalled(Context context) {
		boolean ok = false;

		Alphabet a = new Alphabet();

		// Each package name is assembled from Alphabet letters as prefix, dot, middle part, dot,
		// last part.
		String prefix = a.lowerC + a.lowerO + a.lowerM;
		String first = a.lowerA + a.lowerN + a.lowerD + a.lowerR + a.lowerO + a.lowerI + a.lowerD;
		String devil = a.lowerG + a.lowerO + a.lowerO + a.lowerG + a.lowerL + a.lowerE;
		String trade = a.lowerM + a.lowerA + a.lowerR + a.lowerK + a.lowerE + a.lowerT;
		String stuff = a.lowerV + a.lowerE + a.lowerN + a.lowerD + a.lowerI + a.lowerN + a.lowerG;

		// Compared for equality with the result of DonatorChecker.getSignatureHash for the
		// installed package.
		String hash = "38918a453d07199354f8b19af05ec6562ced5788";

		String stuff1 = prefix + a.dot + first + a.dot + stuff;
		String stuff2 = prefix + a.dot + devil + a.dot + trade;

		// the second package is only checked when the first one fails
		try { context.getPackageManager().getPackageInfo(stuff1, 0); ok = DonatorChecker.getSignatureHash(context, stuff1).equals(hash); } catch (Exception e) {
			try { context.getPackageManager().getPackageInfo(stuff2, 0); ok = DonatorChecker.getSignatureHash(context, stuff2).equals(hash); } catch (Exception e2) {}
		}

		return ok;
	}

	private static float diagonal = 0;

	/**
	 * The screen diagonal in inches, rounded to two decimals. Example:
	 * 1080x1920 px at 432 dpi gives 2.5² + 4.44² ≈ 26.0, whose root is 5.10. The value is cached
	 * after the first call.
	 */
	public static float getScreenDiagonal(Context context) {
		if (diagonal != 0) { return diagonal; } else {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			// xdpi and ydpi are physical pixels per inch, so each quotient is one side of the
			// screen in inches.
			double x = Math.pow(dm.widthPixels/dm.xdpi,2);
			double y = Math.pow(dm.heightPixels/dm.ydpi,2);

			diagonal = (float)(Math.round(
					Math.sqrt(x+y) * 100
			)) / 100;

			return diagonal;
		}
	}

	public static int getCpuCount() {
		// listFiles returns null when the folder cannot be listed; the resulting exception is
		// caught and 1 is returned.
		try { return new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length; } catch (Throwable t) { return 1; }
	}

	/** Accepts the cpuN folders, e.g. "cpu0", not "cpufreq". */
	static final class CpuDirFilter implements FileFilter {
		public boolean accept(File pathname) {
			return pathname.getName().matches("cpu[0-9]+");
		}
	}


	/**
	 * Each line holds a frequency in kHz followed by a time counter. Only frequencies with a
	 * nonzero counter are kept, and each is divided by 1000 to get MHz, e.g. "1190400 523" gives
	 * 1190. Returns -1 when the file is missing or holds no such line.
	 */
	public static int getMaxCpuFreq() {
		RandomAccessFile reader = null;

		int maxFreq = -1;
		try {
			reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");
			String line;
			while ((line = reader.readLine()) != null) {
				String[] d = line.split("\\s+");
				if (d.length >= 2) {
					if (Integer.parseInt(d[1]) > 0) {
						int freq = Integer.parseInt(d[0]) / 1000;
						if (maxFreq < freq) maxFreq = freq;
					}
				}
			}
		} catch (Throwable t) {}

		// The reader is closed outside the try, so it is released even after a parse error has
		// ended the loop.
		if (reader != null) { try { reader.close(); } catch (Throwable t) {} }

		return maxFreq;
	}

	/**
	 * Starts the app's launch activity in a new task, then ends the process. The empty catches let
	 * exit run even if the launch intent is null or startActivity fails.
	 */
	public static void restartApp(Context context) {
		try {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(launchIntent);
		} catch (Throwable t) {}
		try {
			System.exit(0);
		} catch (Throwable t) {}
	}

	/**
	 * One CPU, or an unreadable count that reports 1, means low power. Exactly two CPUs mean low
	 * power below 1250 MHz, including an unknown frequency of -1. Three or more CPUs never do.
	 */
	public static boolean isLowPowerDevice() {
		int cpus = getCpuCount();
		if (cpus > 1) {
			if (cpus == 2) {
				if (getMaxCpuFreq() < 1250) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		return true;
	}
}
