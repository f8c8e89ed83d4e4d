package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

/**
 * Dialog click listener for the Lists activity: only the positive button vibrates, and other
 * buttons do nothing.
 */
class ListsConfirmListener implements
	android.content.DialogInterface.OnClickListener
{
	
	/** Parent activity. */
	final Lists lists;
	
	
	
	
	/**
	 * Start a new listener, set parent instance.
	 * 
	 * @param inLists
	 *      parent instance.
	 */
	ListsConfirmListener(Lists inLists) {
		
		super();
		lists = inLists;
		
	}

	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Handle touch event.
		switch (which) {
		
		case DialogInterface.BUTTON_POSITIVE:
			// Confirmed: vibrate.
			SystemUtils.vibrateIfEnabled(lists.getApplicationContext());
			break;
		}
		
	}

}
