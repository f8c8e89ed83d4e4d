/*
 * Finds a license file in several fixed locations, splits it into signed text and a trailing hex
 * signature, and checks that signature as SHA1withRSA against four embedded public keys. A match
 * with either of the first pair sets AppConstants.enabled. A match with either of the second pair
 * turns on developer mode through AppConstants.setDevMode. Nothing is returned: a missing file,
 * unusable content or a bad signature leaves both flags as they were. The constructor resolves the
 * application label used in two of the file names.
 */
package de.peldevel.apk.unbelovedhosts.donate;

import android.content.Context;
import android.os.Environment;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.error.KeyDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier {

	Context context;
	String appName;

	public LicenseVerifier(Context context) {
		this.context = context;
		// appName is the application label from labelRes and names the per-app license files.
		this.appName = this.context.getString(this.context.getApplicationInfo().labelRes);
	}

	/**
	 * logging hook; does nothing.
	 *
	 * @param message message
	 */
	private void log(String message) {
	}

	/**
	 * Verifies that the data was signed with the given signature.
	 *
	 * @param signedData    the signed data
	 * @param signatureHex  the hex-encoded signature for the data
	 * @param publicKey     the base64-encoded public key
	 */
	private boolean verifySignature(String signedData, String signatureHex, String publicKey) {
		// Any exception, such as an odd-length hex string that reads past its end or an unparsable
		// key, is printed and the result stays false.
		boolean result = false;
		try {
			// convert String to Byte-ARRAY
			int len = signatureHex.length();
			// Each pair of hex characters becomes one byte: "3f" gives (3 << 4) + 15 = 63.
			byte[] signature = new byte[len / 2];
			for (int i = 0; i < len; i += 2) {
				signature[i / 2] = (byte) ((Character.digit(signatureHex.charAt(i), 16) << 4)
						+ Character.digit(signatureHex.charAt(i + 1), 16));
			}

			//verify
			byte[] data = signedData.getBytes("UTF-8");
			// The key string is passed through KeyDecoder.decode, and the resulting bytes are
			// parsed as an X.509-encoded RSA public key.
			byte[] base64EncodedPublicKey = KeyDecoder.decode(publicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(base64EncodedPublicKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(data);
			result = sig.verify(signature);

		} catch (Exception caughtException) {
			caughtException.printStackTrace();
		}
		return result;
	}

	/**
	 * read the "license"-files and verify their content.
	 */
	public void checkLicenseFiles() {

		//find the file
		String key = "";
		String signature = "";

		try {
			String path1;
			File scan;
			// The locations are tried in order: a shared donator file under the data directory,
			// the same name on external storage, an app-named file on external storage, then one
			// in the app's private files directory. If none exists, opening the last path throws,
			// and key and signature stay empty.
			path1 = Environment.getDataDirectory().getAbsolutePath() + File.separator + "PeldevelDonator" + ".license";
			scan = new File(path1);

			if (!scan.exists()) {
				path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PeldevelDonator" + ".license";
				scan = new File(path1);
			}
			if (!scan.exists()) {
				path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName + ".license";
				scan = new File(path1);
			}
			if (!scan.exists()) {
				path1 = context.getFilesDir().getAbsolutePath() + File.separator + appName + ".license";
				scan = new File(path1);
			}

			FileInputStream scanStream = new FileInputStream(scan);
			InputStreamReader isr = new InputStreamReader(scanStream);
			BufferedReader bufferedReader = new BufferedReader(isr);
			String line;

			// the last valid line is the signature, all lines before it are the signed data
			while (true) {
				// Lines that are empty or start with a space, "#" or "/" are skipped entirely and
				// count as neither data nor signature.
				line = bufferedReader.readLine();
				if (line == null)
					break;
				if (line.length() < 1)
					continue;
				if (line.startsWith(" "))
					continue;
				if (line.startsWith("#"))
					continue;
				if (line.startsWith("/"))
					continue;

				// Each new line moves the previous pending line into key: the lines A, B, S give
				// key "A\nB" and signature "S".
				if (signature.length() > 0) {
					if (key.length() > 0) {
						key += "\n";
					}
					key += signature;
				}

				signature = line;
			}
			bufferedReader.close();
			isr.close();

		} catch (Exception fileE) {
		}

		// Both parts must be non-empty, so a file with only one usable line is rejected here.
		if (key.length() * signature.length() <= 0)
			return;

		String sigPro = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5MFCT9OX813btrx9SYViv+K1evXLCc4hRb28cJkZY84cLO4wJgYJ3kQAG5mbLuEyQslFfOqyAQLhuQ9kpnjB8ItADZT3i0kLLllYAI4O6Rsc8HE88iH56r4wE+zaQceud5ho9mGJwBG6VpkjS01UafDSYtilbiXx2H3Af7Ui9+IjNUCEzNOLHBAMfyqCxlaeNlm/HjnO3XxLibG1rQAlDCLe/O5iugdcN/kjEozRegUgNdZ+HlZcjMh14BIugP0yAYglMY/QGFq0s+ItPprEWigBZCo+td3c4Ppj0cizrc3T4dIS9qbwpNZZWEhc71efA2S2v+KqBATNzdRS4eM5UQIDAQAB";
		String sigProAlt = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6SeGzs3KLEuHhUEcB5MYIKhnWsgrinMhcQdsbdMbEKju+JxFnAJ0NqSMd0oRDzuE6aKT7SnXfsWUI50IKDHAMWfFUAdCrzf9ASYQUuFRVkSmnGo9u+Jpgq77nBJiEqQ+k0HRGWupWi+4hsAVcVVTWZO22vEg4p0JGIPddN+rC6bIekbQCfz+SoyoAhU/t9tzXFpSpz/w1kR0YZOsNath4CfvPjnPgKgh7dkaObMTxU65PSpDlv1T8eiQUFflBX5qobhMWy04iBbNZ5h1QTB9JXmdcbjxocVPExtM77xiFNRcqJLSDsmAEY5MXNKxLZ2wKQrP0LnxK7Xu3Ij7h5KxuwIDAQAB";
		// The pro and dev checks are independent, and in each check the alternate key is tried
		// only when the primary key does not verify.
		if (verifySignature(key, signature, sigPro) || verifySignature(key, signature, sigProAlt)) {
			AppConstants.enabled = true;
			log("[LICENSE] " + key + " *pro*");
		}

		String sigDev = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuFuIN29F7CJYF7EIyRA+yEOJfJvRhZzHloIUG+Jc5oL/FLELPRns/zghFsTZzmB+XXNctaRs4pVby0LWjV/8tgItmF9eJ140AJExBzCNkO/HoKAna+nbBcxk/SryS9xD5dubVrQ8nnnd9wOYt7LugZTIzHkaIJPUs4fJaTAtZDHztUiUx8xy0Ny2/pWwwK79DBvnofDtiZVyKBr2SMWK0nilHEaKDMW80/LvJ8DqqE+I+OyF5gJpqbOeCu6a6aQlJ5dwp8tmPVlkZk1vYXfxZXpAk4+Sc60fNZ8YGkuBbPMcitc9eN2a4FRxriIwLraC6no0FgyjhgsflMhfD4ac/QIDAQAB";
		String sigDevAlt = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxjXvWxwdBEThlYlJh3ajV6qLRKto4nIa/l88NGes0Nmb9G2cGHhd+XGTpN2psuW0ctdSx3GuahcQ3Mxa3whu6HSnHOaEaj8zKHTyJYWON7GRrSU9aK/FPxauF4qQ7zq2dojvq4dLc89R3sAw4IvNUBEafpC9fnO0nqzye0qKv6LQpT6Ymt095SGtvNM/DvcazRXQGi6m7hF5VzCRyTOg7fVCfh9YjHnWmstMSffiWOhuTH7PllRtwkb7ofy0ror3aHOqfdqiuAdsimowiefWnW0Il2HOeRrHfymFqfh6T0OEupcgSIdS/Fnc5wUC6F4ef1l7qHqekNa5M9qXB0jc6QIDAQAB";
		if (verifySignature(key, signature, sigDev) || verifySignature(key, signature, sigDevAlt)) {
			AppConstants.setDevMode(true);
			log("[LICENSE] " + key + " *dev*");
		}

	}

}
