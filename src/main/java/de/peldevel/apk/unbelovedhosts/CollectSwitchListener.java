package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Store the collect setting; on Android 2.x the app is restarted
 * afterwards.
 */
class CollectSwitchListener implements
	android.widget.CompoundButton.OnCheckedChangeListener
{
	
	/** Parent activity. */
	final Settings settings;
	
	
	
	
	/**
	 * Start listener, set parent instance.
	 * 
	 * @param inSettings
	 *      parent instance.
	 */
	CollectSwitchListener(Settings inSettings) {
		
		super();
		settings = inSettings;
		
	}

	
	
	/**
	 * The preference is committed first, so on SDK 10 and lower the restarted app reads the new
	 * value.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
		// Store collect preference.
		settings.settingsPrefs.edit().putBoolean("settings__coll", isChecked).commit();
		
		// Restart on old Android versions.
		if (SystemUtils.getSdkVersion() <= 10)
			SystemUtils.restartApp(settings.context);
		
	}

}
