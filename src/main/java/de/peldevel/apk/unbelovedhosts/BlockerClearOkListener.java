/*
 * Carries out the confirmed clear of all blocked hosts. The outcome of
 * HostsManager.clearBlockedHosts selects toast 0 or toast 1, and a save is started only when the
 * clear succeeded.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class BlockerClearOkListener implements DialogInterface.OnClickListener {
    final BlockerClearClickListener parent;

    BlockerClearOkListener(BlockerClearClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SystemUtils.vibrateIfEnabled(parent.more.getApplicationContext());
                // On failure there is nothing new to persist, so only toast 1 is shown and
                // startSave is skipped.
                if (!HostsManager.clearBlockedHosts()) {
                    HostsManager.showToast(1);
                } else {
                    HostsManager.showToast(0);
                    HostsManager.startSave(More.context);
                }
                break;
            default:
                break;
        }
    }
}
