package de.peldevel.apk.unbelovedhosts;

import android.widget.CompoundButton;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

/**
 * Passes the checked state of a settings switch to the icon manager.
 */
class XposedIconSwitchListener implements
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
	XposedIconSwitchListener(Settings inSettings) {
		
		super();
		settings = inSettings;
		
	}

	
	
	/**
	 * Vibrates first, then passes the new checked state straight to IconManager. Nothing is stored
	 * in preferences here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		
		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
		// Change launcher icon if needed.
		IconManager.setXposed(settings.context, isChecked);
		
	}

}
