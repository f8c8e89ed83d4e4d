/*
 * A long press on a list item starts HostsManager.startDownload for the HostEntry at that
 * position, after vibration feedback.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainItemLongClickListener implements AdapterView.OnItemLongClickListener {
	MainItemLongClickListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		// The position indexes the static Main.urlList directly, so that list must stay in the
		// same order as the adapter's items.
		HostsManager.startDownload(Main.appContext, (HostEntry) Main.urlList.get(position));
		// Returning true consumes the long press, so no regular item click follows it.
		return true;
	}
}
