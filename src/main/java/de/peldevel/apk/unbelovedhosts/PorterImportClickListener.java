/*
 * Handles the Porter import button. It saves the typed import path for the current list, then asks
 * for confirmation. On Yes the path goes to ImportConfirmListener; on cancel, control goes to
 * PorterImportCancelListener.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class PorterImportClickListener implements View.OnClickListener {
    final Porter porter;
    private final SharedPreferences preferences;
    
    PorterImportClickListener(final Porter porter, final SharedPreferences prefs) {
        this.porter = porter;
        this.preferences = prefs;
    }
    
    @Override
    public void onClick(final View v) {
        SystemUtils.vibrateIfEnabled(this.porter.context);
        // The path is read once, here, and handed to the confirm listener, so edits made while the
        // dialog is open do not change the source.
        final String path = ((EditText) this.porter.findViewById(R.id.editText_import)).getText().toString();
        // The key carries the list mode; for example, mode 4 writes "settings__import4", which
        // Porter.onCreate reads back as the field's default. The path is kept even if the import
        // is then cancelled.
        this.preferences.edit().putString("settings__import" + this.porter.mode, path).commit();
        final DialogInterface.OnClickListener okListener = new ImportConfirmListener(this, path);
        final DialogInterface.OnCancelListener cancelListener = new PorterImportCancelListener(this);
        final AlertDialog.Builder questionBuilder = new AlertDialog.Builder(this.porter.context);
        questionBuilder.setTitle(this.porter.getString(R.string.app_name));
        questionBuilder.setMessage(this.porter.getString(R.string.blocker_quest_import));
        questionBuilder.setPositiveButton(this.porter.getString(R.string.yes), okListener);
        // There is only a "yes" button; backing out goes to PorterImportCancelListener.
        questionBuilder.setCancelable(true);
        // With only a Yes button, backing out or tapping outside is the only way to decline.
        questionBuilder.setOnCancelListener(cancelListener);
        questionBuilder.create().show();
    }
}
