/*
 * Runs the screen that adds, deletes, clears, imports, exports, views and shares blocked hosts.
 * onCreate fills the four text fields from the default shared preferences, falling back to an
 * empty string or AppConstants.hostsFile. It then attaches one listener per button and hands each
 * this activity. The static context, countView, handler and updater are shared with those
 * listeners and with MoreCountUpdater, so the most recently created instance owns them. onResume
 * posts the updater so the count line is redrawn each time the screen returns to the foreground.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

/**
 * More (blocked hosts: add, delete, clear, import, export)
 */
public class More extends Activity {

	//=================================================== local variables
	static Context context = null;
	/**
	 * Static so MoreCountUpdater can reach it without an activity reference. It stays null, and
	 * the updater then does nothing, until onCreate assigns it.
	 */
	static TextView countView = null;  ///< filled by MoreCountUpdater
	/**
	 * One handler and one updater serve every instance; both are created once, when the class is
	 * first used.
	 */
	static final Handler handler = new Handler();
	static final Runnable updateRunnable = new MoreCountUpdater();

	//=================================================== local functions

	// go back to caller
	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	//=================================================== default overloads
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		context = this;
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.more);
		// Must be set before onResume posts the updater, which writes into this view.
		countView = (TextView) findViewById(R.id.more_count);

		// fill the fields with the last used values
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		((EditText) findViewById(R.id.editText_hostadd)).setText(prefs.getString("settings__hostadd", ""));
		((EditText) findViewById(R.id.editText_hostdel)).setText(prefs.getString("settings__hostdel", ""));
		((EditText) findViewById(R.id.editText_import)).setText(prefs.getString("settings__import", AppConstants.hostsFile));
		((EditText) findViewById(R.id.editText_export)).setText(prefs.getString("settings__export", AppConstants.hostsFile));

		// set buttons
		((Button) findViewById(R.id.more_add)).setOnClickListener(new HostAddClickListener(this));
		((Button) findViewById(R.id.more_delete)).setOnClickListener(new HostDeleteClickListener(this));
		((Button) findViewById(R.id.more_clear)).setOnClickListener(new BlockerClearClickListener(this));
		((Button) findViewById(R.id.more_import)).setOnClickListener(new ImportClickListener(this));
		((Button) findViewById(R.id.more_export)).setOnClickListener(new ExportClickListener(this));
		((Button) findViewById(R.id.more_view)).setOnClickListener(new ExportQuickListener(this));
		((Button) findViewById(R.id.more_share)).setOnClickListener(new MoreShareClickListener(this));
		return;
	} // onCreate

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		// Vibration runs for every menu selection, including ones passed on to the superclass.
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	} // onOptionsItemSelected

	public void onResume() {
		super.onResume();
		// Posted rather than called directly, so the count is computed later from the handler's
		// queue.
		handler.post(updateRunnable); // refresh the count line
		return;
	} // onResume

	//=================================================== end
} // More
