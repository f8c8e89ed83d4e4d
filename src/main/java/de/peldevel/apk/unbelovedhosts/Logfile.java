package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.File;

/**
 * Logfile (tail of the service's log)
 */
public class Logfile extends Activity {

	//=================================================== local variables
	Context context = null;
	String appLabel = "";  ///< tag stripped from the log lines
	String logFilePath = null;  ///< the service's log file
	ProgressDialog progressDialog = null;
	boolean loading = false;  ///< a LogfileLoadTask is running

	//=================================================== local functions

	// go back to caller
	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	// close the progress dialog
	void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) { // ignore
		}
		return;
	} // dismissProgress

	// (re-)load the log unless it is loading
	void reloadLog() {
		if (!loading)
			new LogfileLoadTask(this).execute(new Void[0]); // the task casts its parameters to Void[]
		return;
	} // reloadLog

	// ask before clearing the log
	private void confirmClear() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(getString(R.string.app_name));
		dialogBuilder.setMessage(getString(R.string.logfile__q_clear));
		dialogBuilder.setPositiveButton(getString(R.string.yes), new LogfileClearDialogListener(this));
		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(new LogfileCancelListener(this));
		dialogBuilder.create().show();
		return;
	} // confirmClear

	//=================================================== default overloads
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		context = this;
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.logfile);
		appLabel = getString(R.string.app_name);
		logFilePath = getCacheDir().getAbsolutePath() + File.separator + "UnbelovedHosts" + ".log";
		return;
	} // onCreate

	// menu definitions
	final int menuReload = 0;
	final int menuClear = 1;
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, menuReload, 0, getString(R.string.logfile__menu_reload));
		menu.add(0, menuClear, 0, getString(R.string.logfile__menu_clear));
		return true;
	} // onCreateOptionsMenu

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rStatus = true;
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case menuReload:
			reloadLog();
			break;
		case menuClear:
			confirmClear();
			break;
		default:
			rStatus = super.onOptionsItemSelected(item);
			break;
		}
		return rStatus;
	} // onOptionsItemSelected

	public void onResume() {
		super.onResume();
		reloadLog(); // (re-)load the log
		return;
	} // onResume

	//=================================================== end
} // Logfile
