/*
 * Caches a row's single TextView for reuse by TextAdapter.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.widget.TextView;

class TextViewHolder {
	TextView textView;
}
