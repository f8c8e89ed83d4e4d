/*
 * Removes the host typed on the More screen from HostsManager.blockedHosts. The raw text is stored
 * under "settings__hostdel", and a save starts only when something was actually removed.
 */
package de.peldevel.apk.unbelovedhosts;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class HostDeleteClickListener implements View.OnClickListener {
	final More more;

	HostDeleteClickListener(More more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(More.context);
		String host = ((EditText) more.findViewById(R.id.editText_hostdel)).getText().toString();
		PreferenceManager.getDefaultSharedPreferences(More.context).edit().putString("settings__hostdel", host).commit();
		// Matching is exact and the text is not lowercased, so "Example.com" does not remove a
		// stored "example.com"; a miss shows toast 1.
		if (!HostsManager.blockedHosts.remove(host)) {
			HostsManager.showToast(1);
		} else {
			HostsManager.showToast(0);
			HostsManager.startSave(More.context);
		}
	}
}
