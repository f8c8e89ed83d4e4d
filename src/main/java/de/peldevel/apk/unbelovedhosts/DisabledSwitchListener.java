package de.peldevel.apk.unbelovedhosts;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Store the disabled setting and show the switch text in red while it is
 * checked.
 */
class DisabledSwitchListener implements
	android.widget.CompoundButton.OnCheckedChangeListener
{
	
	/** Parent activity. */
	final Settings settings;
	
	/** Original text colors of the switch. */
	private final ColorStateList defaultTextColors;

	
	
	
	/**
	 * Start listener, set parent instance.
	 * 
	 * @param inSettings
	 *      parent instance.
	 * @param inDefaultTextColors
	 *      default text colors of the switch, restored when unchecked.
	 */
	DisabledSwitchListener(
			Settings inSettings,
			ColorStateList inDefaultTextColors
		)
	{
		
		super();
		settings = inSettings;
		defaultTextColors = inDefaultTextColors;
		
	}

	
	
	/**
	 * Stored in settingsPrefs, not defaultPrefs. Unchecking restores the colors given at
	 * construction, so they must be the switch's own colors, taken before any red was set.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
		// Store disabled preference.
		settings.settingsPrefs.edit().putBoolean("settings__dsbl", isChecked).commit();
		
		// Change text color of the checkbox.
		if (isChecked)
			checkBox.setTextColor(Color.RED);
		else
			checkBox.setTextColor(defaultTextColors);
		
	}

}
