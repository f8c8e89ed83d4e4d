/*
 * Reacts to cancellation of a dialog. It gives haptic feedback when enabled, shows HostsManager
 * toast 2 and dismisses the dialog, leaving every list and setting unchanged.
 */
package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class BatchCancelListener implements DialogInterface.OnCancelListener {
    final MainBatchQuestListener questListener;

    BatchCancelListener(MainBatchQuestListener questListener) {
        this.questListener = questListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SystemUtils.vibrateIfEnabled(Main.appContext);
        HostsManager.showToast(2);
        dialog.dismiss();
    }
}
