package de.peldevel.apk.unbelovedhosts.adapter;

import java.io.Serializable;

/**
 * Row model for CollectedAdapter. mode selects the icon shown beside the host.
 */
public class CollectedHost implements Serializable {
	public CollectedHost(String h, int c, int m) {
		host = h;
		count = c;
		mode = m;
	}
	
	public String host;
	public Integer count;
	public Integer mode = 0;
}
