/*
 * Adds the host typed on the More screen to HostsManager.blockedHosts. The raw text is stored
 * under "settings__hostadd", and the result of the set's add picks toast 0 and a save, or toast 1
 * and no save.
 */
package de.peldevel.apk.unbelovedhosts;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class HostAddClickListener implements View.OnClickListener {
	final More more;

	HostAddClickListener(More more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(More.context);
		String host = ((EditText) more.findViewById(R.id.editText_hostadd)).getText().toString();
		PreferenceManager.getDefaultSharedPreferences(More.context).edit().putString("settings__hostadd", host).commit();
		// The host is lowercased with Locale.ENGLISH, so case folding does not depend on the
		// device locale, for example the Turkish dotless i. If the host is already present, add
		// returns false and toast 1 is shown.
		if (!HostsManager.blockedHosts.add(host.toLowerCase(Locale.ENGLISH))) {
			HostsManager.showToast(1);
		} else {
			HostsManager.showToast(0);
			HostsManager.startSave(More.context);
		}
	}
}
