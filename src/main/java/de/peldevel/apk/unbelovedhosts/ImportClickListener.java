/*
 * Handles the import button on the More screen. It reads the source path, stores it under
 * "settings__import", then asks for confirmation. ImportOkListener receives the captured path for
 * "yes", and ImportCancelListener handles cancellation.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ImportClickListener implements View.OnClickListener {
	final More more;

	ImportClickListener(More more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(More.context);
		String path = ((EditText) more.findViewById(R.id.editText_import)).getText().toString();
		// Saved before the dialog appears, so the typed path is kept even if the import is
		// cancelled.
		PreferenceManager.getDefaultSharedPreferences(More.context).edit().putString("settings__import", path).commit();
		DialogInterface.OnClickListener listener = new ImportOkListener(this, path);
		DialogInterface.OnCancelListener cancelListener = new ImportCancelListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(More.context);
		builder.setTitle(more.getString(R.string.app_name));
		builder.setMessage(more.getString(R.string.blocker_quest_import));
		builder.setPositiveButton(more.getString(R.string.yes), listener);
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);
		// Nothing is imported here; the work begins only in ImportOkListener.
		builder.create().show();
	}
}
