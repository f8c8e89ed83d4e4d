package de.peldevel.apk.unbelovedhosts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.File;

/**
 * Thread asking the service to switch to a block mode, with status bar
 * notes while big hosts files are loaded.
 */
class HostsLoadRunnable implements Runnable {
	
	/** Block mode, service shall be asked to switch to. */
	private final int mode;
	
	
	
	
	/**
	 * Generate new block mode instance.
	 * 
	 * @param inMode
	 *      block mode.
	 */
	HostsLoadRunnable(int inMode) {
		
		super();
		mode = inMode;
		
	}

	
	
	@Override
	public void run() {
		
		// Decide whether a loading note is shown (only in mode 2).
		boolean loadNote = false;
		NotificationManager nm = (NotificationManager)
				Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only mode 2 can show the loading note: always on low power devices, otherwise above 1280
		// kB. 1311743 bytes truncates to 1280 kB and shows nothing, while 1311744 bytes is 1281 kB
		// and shows it.
		if (mode == 2) {
			
			if (SystemUtils.isLowPowerDevice()) {
				// Always show the note on low power devices.
				loadNote = true;
			} else {
				// Compare hosts file size.
				try {
					// Measure actual file size.
					long hostsSize = (new File(HostsManager.hostsDir + "hosts")).length() / 1024L;
					// Show note on files bigger than 1280 kB.
					if (hostsSize > 1280L)
						loadNote = true;
				}
				catch (Exception ex) {
					// Can't measure, shouldn't show note.
				}
			}
		}
		
		if (loadNote) {
			
			// Notification icon in status bar.
			String contentText = Main.appContext.getString(R.string.blocker_loading);
			Notification notice = new Notification.Builder(Main.appContext)
					.setSmallIcon(IconManager.getActiveIconResource(HostsManager.context))
					.setTicker("UnbelovedHosts: " + contentText)
					.setWhen(System.currentTimeMillis())
					.setContentTitle("UnbelovedHosts")
					.setContentText(contentText)
					.setContentIntent(null)
					.build();
			
			// Ongoing note the user can't clear.
			notice.flags |= Notification.FLAG_ONGOING_EVENT;
			// Ongoing and not clearable, so the note stays until it is cancelled by id 101 below.
			notice.flags |= Notification.FLAG_NO_CLEAR;
			
			// Show notification.
			try {
				nm.notify(101, notice);
			} catch (Throwable th) {
				// No notification possible (very rare).
			}
			
		}
		
		// Make sure the hosts file exists and is readable.
		HostsManager.prepareHostsFile();
		
		// Ask service to reload current lists with new mode.
		boolean serviceResponded = false;
		try {
			
			// Any Throwable from getting or calling the service counts as no response and posts
			// the config note under id 0.
			ServiceLocator.getService().setBlockMode(mode);
			serviceResponded = true;
			
		} catch (Throwable th) {
			
			// There is no connection to the service - warn user.
			
			// Empty intent for the notification.
			Intent configIntent = new Intent();
			
			// Get config title and add icon, text and timestamp, and the small text.
			Notification notice = new Notification.Builder(Main.appContext)
					.setSmallIcon(IconManager.getActiveIconResource(HostsManager.context))
					.setTicker(Main.appLabel
						+ ": "
						+ Main.appContext.getString(R.string.settings_config_info))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(Main.appLabel)
					.setContentText(Main.appContext.getString(R.string.settings_config_note))
					.setContentIntent(PendingIntent.getActivity(Main.appContext, 0, configIntent, 0))
					.build();
			
			// Notice gets cancelled when touched.
			notice.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// Show error note.
			try {
				// Any earlier config note with id 0 is removed before the new one is posted.
				nm.cancel(0);
			} catch (Exception ex) { }
			serviceResponded = false;
			try {
				nm.notify(0, notice);
			} catch (Exception ex) { }
			
		}
		
		// Unblock further reloads.
		if (mode != 1) {
			// Mode 1 never set the flag, so only other modes clear it. This runs whether or not
			// the service answered.
			HostsManager.reloading = false;
		}
		
		// Clean up.
		try { nm.cancel(101); } catch (Throwable th) { }
		// The done note is posted only when a loading note was shown and the service answered.
		if (loadNote && serviceResponded) {
			
			// Load done message in background only with positive answer.
			String contentText = Main.appContext.getString(R.string.blocker_loading)
					+ " "
					+ Main.appContext.getString(R.string.settings_note_past_short);
			Notification notice = new Notification.Builder(Main.appContext)
					.setSmallIcon(IconManager.getActiveIconResource(HostsManager.context))
					.setTicker("UnbelovedHosts: " + Main.appContext.getString(R.string.settings_note_past_short))
					.setWhen(System.currentTimeMillis())
					.setContentTitle("UnbelovedHosts")
					.setContentText(contentText)
					.setContentIntent(null)
					.build();
			
			// Ongoing note the user can't clear.
			notice.flags |= Notification.FLAG_ONGOING_EVENT;
			notice.flags |= Notification.FLAG_NO_CLEAR;
			
			// Show notification.
			try {
				// It is cancelled again right below in every case, so it stays only a moment.
				nm.notify(102, notice);
			} catch (Throwable th) {
				// No notification possible (very rare).
			}
			
		}
		// Remove the done note again.
		try { nm.cancel(102); } catch (Throwable th) { }
		
	}

}
