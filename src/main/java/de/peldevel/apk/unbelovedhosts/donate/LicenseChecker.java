/*
 * Decides at startup whether the paid features are unlocked, by checking a serialized token file
 * in app-private storage against hashes recomputed on this device. checkLicense is the entry
 * point. It asks DonatorChecker for a donator package and validates the token through
 * isTokenValid, which relies on md5 and deviceHash. On success it sets the shared
 * AppConstants.enabled flag. It then either broadcasts a license notice, when a donator package
 * exists, or deletes the token file, when none does.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.data.LicenseData;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class LicenseChecker {
  Context context;

  String appLabel;
  String packageName;

  public LicenseChecker(Context context) {
    this.context = context;
    int stringId = this.context.getApplicationInfo().labelRes;
    this.appLabel  = this.context.getString(stringId);
    this.packageName = this.context.getPackageName();
  }

  private void log(String text) {
    // logging is disabled
  }

  /**
   * Returns lowercase hex with each byte padded to two digits, so a successful digest is 32
   * characters; byte 0x0a gives "a", padded to "0a". If MD5 is unavailable the result is "".
   */
  private String md5(String text) {
    String hash = "";
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("MD5");
      digest.update(text.getBytes());
      byte messageDigest[] = digest.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        String h = Integer.toHexString(0xFF & messageDigest[i]);
        while (h.length() < 2) {
          h = "0" + h;
        }
        hexString.append(h);
      }
      hash = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return hash;
  }

  /**
   * Builds labelled lines from the source, the package, a fixed item name, the Android ID and the
   * ro.serialno property read through reflection. It turns line breaks into " -- " and hashes the
   * result. If the reflective lookup throws, the serial line is left out, which changes the hash.
   */
  private String deviceHash(String source) {
    String data = "md5salt " + source + "\n";
    data += "package " + context.getPackageName() + "\n";
    data += "billItm " + "donate" + "\n";
    data += "droidid " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\n";

    try {
      Class<?> spClass = Class.forName("android.os.SystemProperties");
      Method method = spClass.getMethod("get", new Class[] { String.class, String.class });
      String devid = (String) method.invoke(spClass, new Object[] { "ro.serialno",
          "unknown" });
      data += devid + "\n";
    } catch (Exception e) {
    }
    return this.md5(data.replace("\n", " -- "));
  }

  /**
   * Any read or check failure returns false. A token passes only if its type hash equals
   * md5(source), its device hash matches this device, now lies between its creation date and 17
   * days later, and its checksum equals a double MD5 over both hashes plus the GMT creation date.
   */
  private Boolean isTokenValid(String filename, String source, String symbol) {
    ObjectInputStream inp = null;
    FileInputStream fis = null;
    LicenseData ld;
    try {
      fis = context.openFileInput(filename);
      inp = new ObjectInputStream(fis);
      ld = (LicenseData)inp.readObject();
      inp.close();
      fis.close();
    } catch (Exception e) {
      try {
        inp.close();
      } catch (Exception e2) {
      }
      try {
        fis.close();
      } catch (Exception e2) {
      }
      return false;
    }

    try {
      if ( !ld.typeHash.equals(md5(source)) ) {
        return false;
      }
    } catch (Exception e) {
      log("["+symbol+"] FAIL mode");
      return false;
    }
    try {
      if ( !ld.deviceHash.equals(deviceHash(source)) ) {
        return false;
      }
    } catch (Exception e) {
      log("["+symbol+"] FAIL upid");
      return false;
    }
    try {
      // the token is valid from its creation date for 17 days
      Calendar mCreated = Calendar.getInstance();
      mCreated.setTime(ld.createdDate);
      Calendar mVerifyBegin = Calendar.getInstance();
      // A creation date in the future rejects the token.
      if (mVerifyBegin.compareTo(mCreated) < 0) {
        return false;
      }
      // Example: a token created on the 1st at 12:00 is still accepted on the 18th at 12:00 and
      // rejected a moment later.
      mCreated.add(Calendar.DATE, 17);
      Calendar mVerifyEnd = Calendar.getInstance();
      if (mVerifyEnd.compareTo(mCreated) > 0) {
        return false;
      }
    } catch (Exception e) {
      log("["+symbol+"] FAIL date");
      return false;
    }
    try {
      if ( !ld.checksum.equals(md5(md5(ld.typeHash + ld.deviceHash + ld.createdDate.toGMTString()))) ) {
        return false;
      }
    } catch (Exception e) {
      log("["+symbol+"] FAIL hash");
      return false;
    }
    return true;
  }

  private void sendLicenseBroadcast() {
    log("[DONATOR] sent broadcast");
    Intent intent = new Intent();
    intent.setAction("de.peldevel.apk.action.LICENSE");
    intent.putExtra("pkg", packageName);
    intent.putExtra("ver", 107);
    context.sendBroadcast(intent);
  }

  public void checkLicense() {
    log("[DONATOR] init");
    DonatorChecker dc = new DonatorChecker(context, packageName);
    String donator = dc.findDonatorPackage();

    // The token is validated before the deletion below, so enabled can become true for this run
    // even when the file is then deleted; nothing here sets it back to false.
    if (this.isTokenValid(appLabel + ".magictoken", "license", "MARKET")) {
      AppConstants.enabled = true;
    }

    // findDonatorPackage must not return null, since length() is called on it; an empty string
    // means no donator package.
    if (donator.length() > 0) {
      sendLicenseBroadcast();
    } else {
      try {
        context.deleteFile(appLabel + ".magictoken");
      } catch (Exception e) {
      }
    }
    log("[DONATOR] done");
  }
}
