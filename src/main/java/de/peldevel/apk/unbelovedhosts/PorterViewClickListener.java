package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Exports to the porter's cache file with final argument 1; otherwise identical to
 * PorterShareClickListener.
 */
class PorterViewClickListener implements View.OnClickListener {
    final Porter porter;
    
    PorterViewClickListener(final Porter porter) {
        this.porter = porter;
    }
    
    @Override
    public void onClick(final View v) {
        SystemUtils.vibrateIfEnabled(this.porter.context);
        HostsManager.startExport(this.porter.context, this.porter.mode, this.porter.cacheFilePath, 1);
    }
}
