/*
 * Serializable record that Receiver writes as the license token: an MD5 of the type, a device
 * hash, the creation time, and a double-MD5 checksum over those three.
 */
package de.peldevel.apk.unbelovedhosts.system.data;

import java.io.Serializable;
import java.util.Date;

/**
 * used to store licenes for donate-features.
 */
public class LicenseData implements Serializable {

	public String typeHash;

	public String deviceHash;

	public String checksum;

	public Date createdDate;

	public LicenseData() {
	}

}
