package de.peldevel.apk.unbelovedhosts.system.error;

import android.util.Base64;

public class KeyDecoder {

  // Bytes of the base64-encoded public key
  public static byte[] decode(String key) {
    return Base64.decode(key, Base64.DEFAULT);
  }

}
