/*
 * Builds the settings screen. onCreate fills each control from one of two preference stores: the
 * named service store holds the answer mode and the logging switches, and the default store holds
 * the timer, task and vibration switches. Each control's listener is attached after its stored
 * value is set, so restoring a value fires no listener. refreshControlStates enables the timer
 * sub-options and the update button only while the timer box and the global enabled flag are both
 * on. Every pause asks the service to reload its settings, and the home item finishes the activity
 * the same way back does.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

/**
 * Settings of the service (answer mode, switches, logging) and of the app (timer, icons)
 */
public class Settings extends Activity {

	//=================================================== local variables
	Context context = null;
	SharedPreferences settingsPrefs = null;  ///< read by the service
	SharedPreferences defaultPrefs = null;  ///< read by the app
	/**
	 * Filled from settings__logDB in onCreate; false until then.
	 */
	boolean loggingDbEnabled = false;
	boolean logHeadLongClicked = false;

	//=================================================== local functions

	// go back to caller
	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	// enable the timer options only while the timer is on
	void refreshControlStates() {
		// Both conditions must hold. With AppConstants.enabled false, all six controls stay
		// disabled even if the timer box is checked. The timer box itself is never disabled here.
		boolean timerOn = AppConstants.enabled && ((CheckBox) findViewById(R.id.settings_timer)).isChecked();
		((CheckBox) findViewById(R.id.settings_task)).setEnabled(timerOn);
		((CheckBox) findViewById(R.id.settings_done)).setEnabled(timerOn);
		((CheckBox) findViewById(R.id.settings_wlan)).setEnabled(timerOn);
		((CheckBox) findViewById(R.id.settings_keep)).setEnabled(timerOn);
		((CheckBox) findViewById(R.id.settings_logTM)).setEnabled(timerOn);
		((Button) findViewById(R.id.settings_update)).setEnabled(timerOn);
		return;
	} // refreshControlStates

	// set a check box from the stored value and attach its listener
	private void initCheckBox(int id, SharedPreferences prefs, String key, boolean defValue, CheckBox.OnCheckedChangeListener listener) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// The value is set before the listener is attached, so restoring the stored state does not
		// run the listener or write the value back.
		checkBox.setChecked(prefs.getBoolean(key, defValue));
		checkBox.setOnCheckedChangeListener(listener);
		return;
	} // initCheckBox

	//=================================================== default overloads
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		context = this;
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.settings);
		// The two stores keep separate keys; a switch read from the wrong store would show its
		// default.
		settingsPrefs = getSharedPreferences(AppConstants.prefsName, MODE_WORLD_READABLE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		loggingDbEnabled = settingsPrefs.getBoolean("settings__logDB", false);

		// answer mode
		RadioGroup modeGroup = (RadioGroup) findViewById(R.id.settings_mode_GROUP);
		// Stored values 1, 2 and 3 select their own buttons. Any other value, including the
		// default 0 or an out-of-range number, selects the "unknown" answer.
		switch (settingsPrefs.getInt("settings__mode", 0)) {
		case 1:
			modeGroup.check(R.id.radioNotify__answer_local);
			break;
		case 2:
			modeGroup.check(R.id.radioNotify__answer_loop);
			break;
		case 3:
			modeGroup.check(R.id.radioNotify__answer_invalid);
			break;
		default:
			modeGroup.check(R.id.radioNotify__answer_unknown);
			break;
		} // switch
		// Attached only after the initial check, so restoring the mode does not count as a change.
		modeGroup.setOnCheckedChangeListener(new ModeRadioListener(this));

		// disabled switch, red while checked
		CheckBox disabledBox = (CheckBox) findViewById(R.id.settings_dsbl);
		// The box's own colors are handed over before it can be turned red, so the listener still
		// has them when it needs to undo the red.
		DisabledSwitchListener disabledListener = new DisabledSwitchListener(this, disabledBox.getTextColors());
		disabledBox.setChecked(settingsPrefs.getBoolean("settings__dsbl", false));
		if (disabledBox.isChecked())
			disabledBox.setTextColor(Color.RED);
		disabledBox.setOnCheckedChangeListener(disabledListener);

		// service switches
		initCheckBox(R.id.settings_coll, settingsPrefs, "settings__coll", false, new CollectSwitchListener(this));
		// Service switches all default to off when the key is missing.
		initCheckBox(R.id.settings_logOK, settingsPrefs, "settings__logOK", false, new LogAllowedToggleListener(this));
		initCheckBox(R.id.settings_logNO, settingsPrefs, "settings__logNO", false, new LogDeniedToggleListener(this));
		initCheckBox(R.id.settings_logLB, settingsPrefs, "settings__logLB", false, new LogBlacklistToggleListener(this));
		initCheckBox(R.id.settings_logLW, settingsPrefs, "settings__logLW", false, new LogWhitelistToggleListener(this));
		initCheckBox(R.id.settings_logLR, settingsPrefs, "settings__logLR", false, new LogRegexToggleListener(this));
		initCheckBox(R.id.settings_logDF, settingsPrefs, "settings__logDF", false, new LogDnsFlushToggleListener(this));
		initCheckBox(R.id.settings_logBL, settingsPrefs, "settings__logBL", false, new LogListLoadingToggleListener(this));
		findViewById(R.id.settings_log_head).setOnLongClickListener(new SettingsLogDbLongClickListener(this));

		// app switches
		initCheckBox(R.id.settings_timer, defaultPrefs, "settings__timer", false, new TimerSwitchListener(this));
		initCheckBox(R.id.settings_task, defaultPrefs, "settings__task", true, new TaskSettingListener(this));
		initCheckBox(R.id.settings_done, defaultPrefs, "settings__done", true, new DoneSettingListener(this));
		initCheckBox(R.id.settings_wlan, defaultPrefs, "settings__wlan", true, new WlanToggleListener(this));
		initCheckBox(R.id.settings_keep, defaultPrefs, "settings__keep", true, new KeepSettingListener(this));
		initCheckBox(R.id.settings_logTM, defaultPrefs, "settings__logTM", false, new LogTimeToggleListener(this));
		initCheckBox(R.id.settings_vibra, defaultPrefs, "settings__vibra", true, new VibrationSwitchListener(this));

		// icons and update now
		CheckBox xposedBox = (CheckBox) findViewById(R.id.settings_xposed);
		// This box's state comes from IconManager, not from preferences, and its listener is again
		// attached only after the state is set.
		xposedBox.setChecked(IconManager.isXposed(context));
		xposedBox.setOnCheckedChangeListener(new XposedIconSwitchListener(this));
		((Button) findViewById(R.id.settings_icon)).setOnClickListener(new SettingsIconClickListener(this));
		((Button) findViewById(R.id.settings_update)).setOnClickListener(new SettingsUpdateClickListener(this));

		// Must run after the timer box has been restored, because it reads that box's checked
		// state.
		refreshControlStates();
		return;
	} // onCreate

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rStatus = true;
		// Vibration happens for every item, including the ones passed on to the superclass.
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			rStatus = super.onOptionsItemSelected(item);
			break;
		}
		return rStatus;
	} // onOptionsItemSelected

	// let the service reload its settings on leaving
	public void onPause() {
		super.onPause();
		// Runs on every pause, not only on back, so changes written by the listeners reach the
		// service however the screen is left.
		HostsManager.reloadSettings(context, 1);
		return;
	} // onPause

	//=================================================== end
} // Settings
