/*
 * Caches a row's icon and label views so that IconAdapter need not look them up again for recycled
 * rows.
 */
package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView label;
}
