/*
 * Listens to scrolling of the collected list the load task builds; only scroll state changes have
 * an effect, and the frequent per-scroll callback does nothing.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.AbsListView;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;

/**
 * Any scroll forgets the index the load task stored in AppConstants.highlightedRow.
 */
class CollectedScrollListener implements AbsListView.OnScrollListener {
    final CollectedLoadTask task;
    
    CollectedScrollListener(final CollectedLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void onScroll(final AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {
    }
    
    @Override
    public void onScrollStateChanged(final AbsListView view,
            final int scrollState) {
        // Runs on every change between the idle, touch and fling states, so even a short scroll
        // clears the row index.
        AppConstants.highlightedRow = -1;
    }
}
