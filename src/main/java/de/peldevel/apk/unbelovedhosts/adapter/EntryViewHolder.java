/*
 * Caches one row's four views so EntryAdapter skips repeated lookups on recycle.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EntryViewHolder {
	ImageView leftIcon;
	TextView titleView;
	TextView subtitleView;
	ImageView rightIcon;
}
