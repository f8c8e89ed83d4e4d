/*
 * Saves the details form into Main.urlList. The form maps onto a HostEntry field by field; an
 * existing entry is edited in place, otherwise a new one is appended. The list is then persisted
 * and the details screen closed.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class SaveDetailsListener implements View.OnClickListener {
    final Details details;

    SaveDetailsListener(Details details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.vibrateIfEnabled(details.context);
        // Requires a non-blank download field, since whitespace is trimmed away, and
        // AppConstants.enabled. If either fails, nothing is saved and the screen stays open.
        if (details.downloadField.getText().toString().trim().length() > 0 && AppConstants.enabled) {
            HostEntry i;
            // A non-negative Main.detailsIndex means an existing entry is being edited; a negative
            // index means a new entry.
            if (Main.detailsIndex >= 0) {
                i = (HostEntry) Main.urlList.get(Main.detailsIndex);
            } else {
                i = new HostEntry();
            }
            i.primaryText = details.descriptionField.getText().toString();
            i.secondaryText = details.websiteField.getText().toString();
            i.fallbackText = details.downloadField.getText().toString();
            i.description = details.commentField.getText().toString();
            // These two flags come from the batch and timer check boxes; BatchStartListener later
            // reads leftIconEnabled to pick entries.
            i.leftIconEnabled = details.batchCheckBox.isChecked();
            i.rightIconEnabled = details.timerCheckBox.isChecked();

            if (Main.detailsIndex < 0) {
                // Appended only when new, because an edited entry already sits in the list and was
                // changed in place.
                Main.urlList.add(i);
            }
            Main.saveUrls();
            details.finish();
        }
    }
}
