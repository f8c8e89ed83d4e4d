/*
 * Serializable value holding one host name with its count and mode, which CollectedAdapter renders
 * as one row.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import java.io.Serializable;

public class CollectedHost implements Serializable {
	public CollectedHost(String host, int count, int mode) {
		this.host = host;
		this.count = count;
		this.mode = mode;
	}
	
	public String host;
	public Integer count;
	public Integer mode = 0;
}
