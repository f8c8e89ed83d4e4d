/*
 * Orders CollectedHost entries in three tiers: first by a rank derived from mode, then by count
 * with the highest first, then by host string in ascending order. The untyped compare casts both
 * arguments to CollectedHost.
 */
package de.peldevel.apk.unbelovedhosts;

import java.util.Comparator;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;

class HostPriorityComparator implements Comparator{
	HostPriorityComparator(Collected collected){
		this.collected = collected;
	}
	final Collected collected;

	// maps a host's mode to its position in the sorted list
	private Integer mapSortRank(Integer mode) {
		Integer sortRank;
		// Ranks ascend in sort order: mode 4 gets 1, 3 gets 2, 5 gets 3, 2 gets 4 and -1 gets 5.
		// Any other mode gets -1, so it sorts ahead of all of these.
		switch (mode){
			case -1 :
				sortRank = 5;
				break;
			case 2 :
				sortRank = 4;
				break;
			case 3 :
				sortRank = 2;
				break;
			case 4 :
				sortRank = 1;
				break;
			case 5 :
				sortRank = 3;
				break;
			default :
				sortRank = -1;
		}
		return sortRank;
	}

	public int compareByPriority(CollectedHost collectedHost1, CollectedHost collectedHost2) {
		int modeDiff;
		if(collectedHost1.mode != collectedHost2.mode){
			// For example, modes 5 and 2 rank 3 and 4, so the host with mode 5 comes first.
			modeDiff = mapSortRank(collectedHost1.mode).compareTo(mapSortRank(collectedHost2.mode));
		} else if(collectedHost1.count != collectedHost2.count
				&& (collectedHost1.count == null || !collectedHost1.count.equals(collectedHost2.count))){
			// Equal modes fall through to count, with the operands swapped so that higher counts
			// come first.
			modeDiff = collectedHost2.count.compareTo(collectedHost1.count);
		} else {
			modeDiff = collectedHost1.host.compareTo(collectedHost2.host);
		}
		return modeDiff;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByPriority((CollectedHost)object1, (CollectedHost)object2);
	}
}
