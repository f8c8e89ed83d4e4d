/*
 * On a tap, vibrates if enabled and starts an export with mode 0 to Main.hostsFilePath. The final
 * argument is 2, the same value PorterShareClickListener passes.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MoreShareClickListener implements View.OnClickListener {
    final More owner;

    MoreShareClickListener(More owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SystemUtils.vibrateIfEnabled(More.context);
        HostsManager.startExport(More.context, 0, Main.hostsFilePath, 2);
    }
}
