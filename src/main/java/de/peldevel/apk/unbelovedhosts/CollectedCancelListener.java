/*
 * Vibrates, if enabled, through the context reached via the owning item listener's task, then
 * dismisses the collected-host dialog when it is cancelled.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedCancelListener implements DialogInterface.OnCancelListener {
    final CollectedItemClickListener parent;
    
    CollectedCancelListener(final CollectedItemClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(this.parent.task.collected.context);
        dialog.dismiss();
    }
}
