/*
 * Handles the export button on the More screen. It reads the target path from the export field and
 * stores it under "settings__export", then asks for confirmation. The "yes" button leads to
 * ExportOkListener, which receives that same path, and cancellation leads to
 * MoreExportCancelListener.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ExportClickListener implements View.OnClickListener {
	final More more;

	ExportClickListener(More more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(More.context);
		String path = ((EditText) this.more.findViewById(R.id.editText_export)).getText().toString();
		// Stored before the dialog opens, so the typed path is remembered even if the user then
		// cancels.
		PreferenceManager.getDefaultSharedPreferences(More.context).edit().putString("settings__export", path).commit();
		// The path is captured now; edits to the field after the dialog opens do not change what
		// gets exported.
		DialogInterface.OnClickListener listener = new ExportOkListener(this, path);
		DialogInterface.OnCancelListener cancelListener = new MoreExportCancelListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(More.context);
		builder.setTitle(this.more.getString(R.string.app_name));
		builder.setMessage(this.more.getString(R.string.blocker_quest_export));
		builder.setPositiveButton(this.more.getString(R.string.yes), listener);
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);
		builder.create().show();
	}
}
