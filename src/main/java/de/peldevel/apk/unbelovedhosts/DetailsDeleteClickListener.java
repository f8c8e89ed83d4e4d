/*
 * Asks the user to confirm deleting the entry shown on the Details screen. The Yes button goes to
 * DeleteConfirmOkListener and backing out goes to DeleteCancelListener, both built from this
 * listener.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class DetailsDeleteClickListener implements View.OnClickListener {
	final Details details;

	DetailsDeleteClickListener(Details details) {
		this.details = details;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(details.context);
		DialogInterface.OnClickListener listener = new DeleteConfirmOkListener(this);
		DialogInterface.OnCancelListener cancelListener = new DeleteCancelListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(details.context);
		builder.setTitle(details.getString(R.string.app_name));
		builder.setMessage(details.getString(R.string.details_q_delete));
		builder.setPositiveButton(details.getString(R.string.yes), listener);
		// With only a Yes button, cancelling by back or by tapping outside is the only way to
		// decline.
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);
		builder.create().show();
	}
}
