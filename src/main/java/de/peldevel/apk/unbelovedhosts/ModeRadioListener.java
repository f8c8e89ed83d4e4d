package de.peldevel.apk.unbelovedhosts;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Switch between the four available modes on clicking a radio button and
 * store the chosen one.
 */
class ModeRadioListener implements
	android.widget.RadioGroup.OnCheckedChangeListener
{
	
	/** Parent activity. */
	final Settings settings;
	
	
	
	
	/**
	 * Start listener, set parent instance.
	 * 
	 * @param inSettings
	 *      parent instance.
	 */
	ModeRadioListener(Settings inSettings) {
		
		super();
		settings = inSettings;
		
	}

	
	
	@Override
	public void onCheckedChanged(RadioGroup modeGroup, int checkedId) {
		
		// Get vibrations.
		SystemUtils.vibrateIfEnabled(settings.context);
		
		// Get selected mode.
		modeGroup = (RadioGroup) settings.findViewById(R.id.settings_mode_GROUP);
		// The passed group and id are replaced by a fresh lookup of the mode group.
		checkedId = modeGroup.getCheckedRadioButtonId();
		
		// Mode values are unknown 0, local 1, loop 2 and invalid 3. An id matching no button keeps
		// 0. The checks are separate ifs, so the last match wins.
		int mode = 0;
		if (checkedId == ((RadioButton) settings.findViewById(R.id.radioNotify__answer_unknown)).getId()) {
			// Unknown answer: mode 0 (default).
		}
		if (checkedId == ((RadioButton) settings.findViewById(R.id.radioNotify__answer_local)).getId()) {
			// Local answer.
			mode = 1;
		}
		if (checkedId == ((RadioButton) settings.findViewById(R.id.radioNotify__answer_loop)).getId()) {
			// Loop answer.
			mode = 2;
		}
		if (checkedId == ((RadioButton) settings.findViewById(R.id.radioNotify__answer_invalid)).getId()) {
			// Invalid answer.
			mode = 3;
		}
		
		// Remember mode in preference.
		settings.settingsPrefs.edit().putInt("settings__mode", mode).commit();
		
	}

}
