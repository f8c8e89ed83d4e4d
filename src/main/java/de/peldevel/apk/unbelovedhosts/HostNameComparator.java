/*
 * Orders CollectedHost entries by their host string in natural String order, which is
 * case-sensitive and lexicographic by UTF-16 code units. The untyped compare casts both arguments
 * to CollectedHost.
 */
package de.peldevel.apk.unbelovedhosts;

import java.util.Comparator;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;

class HostNameComparator implements Comparator{
	HostNameComparator(Collected collected){
		this.collected = collected;
	}
	final Collected collected;

	public int compareHostNames(CollectedHost collectedHost1, CollectedHost collectedHost2) {
		return collectedHost1.host.compareTo(collectedHost2.host);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareHostNames((CollectedHost)object1, (CollectedHost)object2);
	}
}
