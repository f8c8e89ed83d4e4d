package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Store the timer setting and refresh the dependent controls, but only
 * while {@link AppConstants#enabled} is set.
 */
class TimerSwitchListener implements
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
	TimerSwitchListener(Settings inSettings) {
		
		super();
		settings = inSettings;
		
	}

	
	
	/**
	 * While AppConstants.enabled is false the switch only vibrates: the preference isn't stored
	 * and controls aren't refreshed, so the stored value may differ from the switch.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
		// Store timer preference.
		if (AppConstants.enabled) {
			
			settings.defaultPrefs.edit().putBoolean("settings__timer", isChecked).commit();
			
		}
		
		if (AppConstants.enabled) {
			
			// Refresh dependent control panel states.
			settings.refreshControlStates();
			
		}
		
	}

}
