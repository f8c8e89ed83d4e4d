package de.peldevel.apk.unbelovedhosts;

import android.view.View;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

/**
 * Click listener opening the icon dialog.
 */
class SettingsIconClickListener implements
	android.view.View.OnClickListener
{
	
	/** Parent activity. */
	final Settings settings;
	
	
	
	
	/**
	 * Start listener, set parent instance.
	 * 
	 * @param inSettings
	 *      parent instance.
	 */
	SettingsIconClickListener(Settings inSettings) {
		
		super();
		settings = inSettings;
		
	}

	
	
	/**
	 * Vibrates first, then opens the icon dialog on the parent's context. No preference is changed
	 * here.
	 */
	@Override
	public void onClick(View view) {
		
		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
		// Call dialog for this.
		IconManager.showDialog(settings.context);
		
	}

}
