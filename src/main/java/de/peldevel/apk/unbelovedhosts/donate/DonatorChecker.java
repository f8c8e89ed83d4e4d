/*
 * Looks for an installed companion package that counts as a donation by trying candidate package
 * names in a fixed order and accepting the first that passes every check. checkDonatorPackage
 * tests each candidate in turn: it must be installed, share a signing certificate with
 * packageName, match a fixed SHA-1 certificate hash computed by getSignatureHash, and have a
 * version code of at least 107. findDonatorPackage returns the accepted name, or an empty string
 * when no candidate qualifies.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * just check for valid donation-packages.
 */
public class DonatorChecker {

  Context context;
  /**
   * The package that candidates are compared against: its certificate must match theirs, and its
   * name supplies the own-donator candidate and the sibling rules.
   */
  String packageName;

  public DonatorChecker(Context context, String packageName) {
    this.context = context;
    this.packageName = packageName;
  }


  /**
   * Returns the SHA-1 of the package's first signing certificate as 40 lowercase hex characters;
   * any failure, such as an unknown package, is swallowed and yields an empty string.
   */
  public static String getSignatureHash(Context context, String pkg) {
    StringBuilder hexString = new StringBuilder();
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(
          pkg, PackageManager.GET_SIGNATURES);
      MessageDigest md = MessageDigest.getInstance("SHA1");
      byte[] sh = md.digest(info.signatures[0].toByteArray());
      for (int i = 0; i < sh.length; i++) {
        // Adding 0x100 forces exactly three hex digits, so substring(1,3) keeps two with any
        // leading zero: byte 0x0A gives "10a", then "0a".
        hexString.append(Integer.toHexString(0x0100 + (sh[i] & 0x00FF)).substring(1, 3).toLowerCase());
      }
    } catch (Throwable e) {
    }
    return hexString.toString();
  }


  /**
   * logging hook; does nothing.
   *
   * @param message message
   */
  private void log(String message) {
  }

  /**
   * Returns the candidate name when it is accepted and an empty string otherwise; the checks stop
   * at the first failure.
   */
  private String checkDonatorPackage(String test) {

    String expectedHash = "38ff429593fca6d991073c714d0e563dfd2cb333";

    log("[DONATOR] " + test);
    PackageInfo info = null;
    final PackageManager pm = this.context.getPackageManager();

    //nicht installiert
    try {
      info = pm.getPackageInfo(test, 0);
    } catch (Exception e) {
      log("[DONATOR] not installed");
      return "";
    }

    //anderer Zertifikatsinhaber
    if (pm.checkSignatures(packageName, test) != PackageManager.SIGNATURE_MATCH) {
      log("[DONATOR] other signature");
      return "";
    }

    //anderer Zertifikatshash
    String check = getSignatureHash(this.context, test);
    if (!check.equals(expectedHash)) {
      log("[DONATOR] wrong signature");
      return "";
    }

    // Version codes below 107 are rejected; Receiver applies the same minimum to the broadcast's
    // "ver" extra.
    if (info.versionCode < 107) {
      log("[DONATOR] older version");
      return "";
    }

    //found
    log("[DONATOR] found package " + test);
    return test;
  }

  /**
   * @return packagename, if found.
   */
  public String findDonatorPackage() {
    // Candidates in order: a fixed shared donator package, then this app's name plus ".donator",
    // then a sibling app's donator when the name has one of the two suffixes below.
    String test = "";
    test = this.checkDonatorPackage("de.peldevel.apk.defimdonator");
    if (test.length() > 0)
      return test;
    String myPonator = this.packageName + ".donator";
    test = this.checkDonatorPackage(myPonator);
    if (test.length() > 0)
      return test;

    // For example, a packageName ending in ".bootmanager" also tries the receiverstop donator, and
    // the reverse holds for ".receiverstop".
    if (this.packageName.endsWith(".bootmanager")) {
      test = this.checkDonatorPackage("de.peldevel.apk.receiverstop.donator");
      if (test.length() > 0)
        return test;
    }
    if (this.packageName.endsWith(".receiverstop")) {
      test = this.checkDonatorPackage("de.peldevel.apk.bootmanager.donator");
      if (test.length() > 0)
        return test;
    }

    return "";
  }

}
