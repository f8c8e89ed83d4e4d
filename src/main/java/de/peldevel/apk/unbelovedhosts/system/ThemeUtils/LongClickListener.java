/*
 * Opens the link of a long-pressed icon entry with an ACTION_VIEW intent after calling the
 * vibration helper; entries without a link leave the press unhandled.
 */
package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class LongClickListener implements AdapterView.OnItemLongClickListener {

	private final Context context;

	LongClickListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		SystemUtils.vibrateIfEnabled(context);
		// The position indexes the shared IconManager.icons list directly, so the adapter must
		// show items in that list's order.
		String url = ((IconItem) IconManager.icons.get(position)).url;
		if (url != null) {
			String link = url;
			if (!link.contains("://"))
				link = "http://" + link;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			context.startActivity(intent);
			return true;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
