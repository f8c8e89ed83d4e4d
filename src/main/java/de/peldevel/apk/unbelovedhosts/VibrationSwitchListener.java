package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Disable or enable vibrations for interactive events. The preference is
 * stored first, so an enabled vibration already happens on switching.
 */
class VibrationSwitchListener implements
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
	VibrationSwitchListener(Settings inSettings) {
		
		super();
		settings = inSettings;
		
	}

	
	
	/**
	 * The preference is committed before vibrateIfEnabled runs, so switching on vibrates at once
	 * and switching off is already silent.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		
		// Change vibration preference.
		settings.defaultPrefs.edit().putBoolean("settings__vibra", isChecked).commit();
		
		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
	}

}
