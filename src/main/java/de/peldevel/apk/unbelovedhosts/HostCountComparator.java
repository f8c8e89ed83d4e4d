/*
 * Orders CollectedHost entries by count with the highest first, then by host string in ascending
 * order when counts are equal. The untyped compare casts both arguments, so it accepts only
 * CollectedHost objects.
 */
package de.peldevel.apk.unbelovedhosts;

import java.util.Comparator;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;

class HostCountComparator implements Comparator{
	HostCountComparator(Collected collected){
		this.collected = collected;
	}
	final Collected collected;

	public int compareHosts(CollectedHost collectedHost1, CollectedHost collectedHost2) {
		// counts are boxed, so compare by value
		if(collectedHost1.count != collectedHost2.count
				&& (collectedHost1.count == null || !collectedHost1.count.equals(collectedHost2.count))){
			// The operands are swapped so the sort runs in descending order. With counts 7 and 3
			// the result is negative, so the host with 7 comes first.
			return collectedHost2.count.compareTo(collectedHost1.count);
		}
		return collectedHost1.host.compareTo(collectedHost2.host);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareHosts((CollectedHost)object1, (CollectedHost)object2);
	}
}
