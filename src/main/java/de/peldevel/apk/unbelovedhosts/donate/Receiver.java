/*
 * Broadcast receiver that marks the app active on every broadcast, then decides whether the
 * broadcast is a valid license broadcast. The action must be this package's name plus
 * ".action.LICENSE", DonatorChecker must find a donator package, the "ver" extra must be at least
 * 107, and SystemUtils.isDonationInstalled must return true. On success it serializes a
 * LicenseData record into the private file "<label>.magictoken". If AppConstants.enabled was still
 * false, it then sets it and restarts the app. Any other broadcast deletes that file. The context
 * and label fields are set at the start of each onReceive, and the helper methods depend on them.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.data.LicenseData;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * receiver for the license broadcast.
 */
public class Receiver extends BroadcastReceiver {

	String appName;
	Context context;

	/**
	 * store received license-info on the device.
	 *
	 * @param filename filename to store
	 * @param type     type of license
	 * @param tag      used in log
	 * @param uid      salt for the device hash
	 * @return always TRUE.
	 */
	private Boolean saveLicense(String filename, String type, String tag, String uid) {
		// The checksum is MD5 applied twice to typeHash + deviceHash + the creation date in GMT
		// form; write errors are only logged and the method still returns true.
		log("[" + tag + "] okay");
		FileOutputStream outputStream = null;
		LicenseData data = new LicenseData();
		data.typeHash = md5Hex(type);
		data.deviceHash = deviceHash(uid);
		data.createdDate = new Date();
		String checksum = data.typeHash + data.deviceHash + data.createdDate.toGMTString();
		checksum = md5Hex(checksum);
		checksum = md5Hex(checksum);
		data.checksum = checksum;

		ObjectOutputStream os = null;
		try {
			// MODE_PRIVATE replaces any earlier token file of the same name.
			outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(outputStream);
			os.writeObject(data);
			os.close();
			outputStream.close();
			log("[" + tag + "] DONE save");
		} catch (Exception signatureException) {
			log("[" + tag + "] FAIL save");
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * logging hook; does nothing.
	 *
	 * @param message message
	 */
	private void log(String message) {
	}


	/**
	 * check the data inside an intent.
	 *
	 * @param intent intent received
	 * @return TRUE, if the intent is a valid license-broadcast
	 */
	private boolean isLicenseIntent(Intent intent) {
		boolean result = false;

		// The do/while(false) lets each failed check break to the single return, leaving result
		// false.
		do {
			String action = intent.getAction();
			if (!action.equals(context.getPackageName() + ".action.LICENSE"))
				break;

			Bundle bundle = intent.getExtras();

			DonatorChecker donatorChecker = new DonatorChecker(this.context, context.getPackageName());
			String donatorPackage = donatorChecker.findDonatorPackage();
			if (donatorPackage.length() <= 0) {
				log("[LICENSE] donator is empty");
				break;
			}

			// A missing "ver" extra reads as 0 and is rejected like any version below 107.
			if (107 > bundle.getInt("ver")) {
				log("[LICENSE] donator to old");
				break;
			}

			result = SystemUtils.isDonationInstalled(context);
		} while (false);

		return result;
	}


	/**
	 * Hashes the string's bytes in the platform default charset and pads each byte to two
	 * lowercase hex digits (0x05 gives "05"); if MD5 is unavailable it returns an empty string.
	 */
	private String md5Hex(String s) {
		StringBuffer buffer = new StringBuffer();
		String result = "";
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] digest = md.digest();
			for (int i = 0; i < digest.length; i++) {
				String h = Integer.toHexString(0xFF & digest[i]);
				while (h.length() < 2)
					h = "0" + h;
				buffer.append(h);
			}
			result = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	/**
	 * The parameter licenseType is used as a salt, and saveLicense passes its uid argument here.
	 */
	private String deviceHash(String licenseType) {

		String deviceID = "md5salt " + licenseType + "\n";
		deviceID = deviceID + "package " + context.getPackageName() + "\n";
		deviceID = deviceID + "billItm donate\n";

		// The text being hashed holds the salt, the package name, a fixed item line, the Android
		// ID and, when available, the serial number, one per line.
		deviceID = deviceID + "droidid " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\n";
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getMethod("get", new Class<?>[]{String.class, String.class});
			// The serial is read by reflection from android.os.SystemProperties; if that fails the
			// serial line is left out, which changes the resulting hash.
			deviceID = deviceID + (String) getMethod.invoke(systemPropertiesClass, new Object[]{"ro.serialno", "unknown"}) + "\n";
		} catch (Exception localException) {
			// keine serial
		}
		// Newlines are replaced by " -- " before hashing, so the digest covers the joined
		// single-line form.
		deviceID = md5Hex(deviceID.replace("\n", " -- "));
		return deviceID;
	}


	/**
	 * the receiver.
	 *
	 * @param context context
	 * @param intent  intent received
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		appName = this.context.getString(this.context.getApplicationInfo().labelRes);

		log("got broadcast: " + intent.getAction());

		// This is set before any check, so any broadcast at all marks the app active.
		AppConstants.active = true;

		if (isLicenseIntent(intent)) {
			// The file name comes from the label, the hashed type is "license", the log tag is
			// "MARKET", and the device-hash salt is also "license".
			saveLicense(appName + ".magictoken", "license", "MARKET", "license");
			log("[LICENSE] success");
			// The app restarts only on the first enabling, so repeated license broadcasts do not
			// restart it again.
			if (!AppConstants.enabled) {
				AppConstants.enabled = true;
				SystemUtils.restartApp(this.context);
			}
		} else {
			try {
				this.context.deleteFile(appName + ".magictoken");
			} catch (Exception fileEx) {
			}
		}
	}

}
