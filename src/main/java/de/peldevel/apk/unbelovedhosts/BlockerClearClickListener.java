/*
 * Handles the clear button on the More screen by asking for confirmation first. The dialog wires
 * BlockerClearOkListener to its only button, "yes", and BlockerClearCancelListener to
 * cancellation, so nothing is cleared until the user confirms.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class BlockerClearClickListener implements View.OnClickListener {
	final More more;

	BlockerClearClickListener(More more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.vibrateIfEnabled(More.context);
		DialogInterface.OnClickListener listener = new BlockerClearOkListener(this);
		DialogInterface.OnCancelListener cancelListener = new BlockerClearCancelListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(More.context);
		builder.setTitle(more.getString(R.string.app_name));
		builder.setMessage(more.getString(R.string.blocker_quest_clear));
		builder.setPositiveButton(more.getString(R.string.yes), listener);
		// Cancelable, so the back key or an outside tap routes to BlockerClearCancelListener
		// instead of doing nothing.
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);
		builder.create().show();
	}
}
