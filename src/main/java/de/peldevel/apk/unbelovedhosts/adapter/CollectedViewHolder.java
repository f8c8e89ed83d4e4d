/*
 * Caches one row's three views so CollectedAdapter skips repeated lookups on recycle.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CollectedViewHolder {
	TextView countView;
	TextView hostView;
	ImageView modeIcon;
}
