/*
 * Handles a tap in the icon list: vibrates, saves the tapped position as the active icon (which
 * updates preferences and components), restarts the app only if the selection changed, then closes
 * the dialog.
 */
package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {

	private final Context context;
	private final Dialog dialog;

	ItemClickListener(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SystemUtils.vibrateIfEnabled(context);
		// This must be computed before setActiveIcon overwrites activeIcon, or it would always be
		// false.
		boolean changed = position != IconManager.activeIcon;
		IconManager.setActiveIcon(context, position);
		if (changed)
			SystemUtils.restartApp(context);
		try {
			dialog.dismiss();
		} catch (Throwable t) {
		}
	}
}
