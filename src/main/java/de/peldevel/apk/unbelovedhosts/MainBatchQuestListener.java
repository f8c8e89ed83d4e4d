/*
 * When AppConstants.enabled is set, a click asks for confirmation in an AlertDialog. Its yes
 * button is wired to BatchStartListener and its cancel to BatchCancelListener, and both receive
 * this listener.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainBatchQuestListener implements View.OnClickListener {
	MainBatchQuestListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onClick(View view) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		// When the flag is not set, the click only triggers vibration and no dialog appears.
		if(AppConstants.enabled){
			BatchStartListener batchStartListener = new BatchStartListener(this);
			BatchCancelListener batchCancelListener = new BatchCancelListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.appContext);
			builder.setTitle(main.getString(R.string.app_name));
			builder.setMessage(main.getString(R.string.blocker_batch_quest));
			builder.setPositiveButton(main.getString(R.string.yes), batchStartListener);
			// The dialog is cancelable and has no negative button, so backing out reaches
			// BatchCancelListener.
			builder.setCancelable(true);
			builder.setOnCancelListener(batchCancelListener);
			builder.create().show();
		}
	}
}
