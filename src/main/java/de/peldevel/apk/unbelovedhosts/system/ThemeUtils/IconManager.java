/*
 * Keeps the chosen launcher icon index and an "xposed" flag as static state. Both are loaded once
 * from the default shared preferences and written back on each change. An icon change is applied
 * by enabling or disabling components named after the package plus ".Launch<i>" and ".Xposed<i>",
 * one pair for each entry in icons. showDialog lists the icons, and its click listener changes the
 * selection through setActiveIcon. applyActionBarIcon sets the current icon on the action bar by
 * reflection when the API level is above 10.
 */
package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;

import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class IconManager {

	/**
	 * A list position is both the icon index stored in preferences and the <i> suffix of the
	 * component names.
	 */
	final static ArrayList icons = new ArrayList(Arrays.asList(
			new IconItem(R.drawable.appicon0, "Example Dev", null)
	));

	/**
	 * Visible within the package so that ItemClickListener can compare the tapped position with
	 * it.
	 */
	static int activeIcon = 0;
	private static boolean xposedEnabled = false;

	/**
	 * Makes loadPreferences read storage only on its first call in the process; the setters keep
	 * the in-memory values and the stored ones in step.
	 */
	private static boolean initialized = false;

	private static Method getActionBarMethod = null;
	private static Method setIconMethod = null;

	public static int getIconCount() {
		return icons.size();
	}

	public static void showDialog(Context context) {
		loadPreferences(context);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.icons_dialog);
		dialog.setTitle(context.getString(R.string.settings_change_icon_get));
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, getActiveIconResource(context));
		final ListView listView = (ListView) dialog.findViewById(R.id.list);
		listView.setAdapter(new IconAdapter(context, R.layout.icons_items, icons));
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(new LongClickListener(context));
		listView.setOnItemClickListener(new ItemClickListener(context, dialog));
		dialog.setOnDismissListener(new DismissListener(context));
		dialog.show();
	}

	public static void setXposed(Context context, boolean enabled) {
		loadPreferences(context);
		xposedEnabled = enabled;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("appicons__xposed", xposedEnabled).commit();
		updateComponents(context);
	}

	public static int getActiveIconResource(Context context) {
		loadPreferences(context);
		return ((IconItem) icons.get(activeIcon)).iconRes;
	}

	/**
	 * newIcon is a list position, so it indexes icons; it is committed before the components are
	 * switched.
	 */
	static void setActiveIcon(Context context, int newIcon) {
		activeIcon = newIcon;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("appicons__active", activeIcon).commit();
		updateComponents(context);
	}

	public static boolean isXposed(Context context) {
		loadPreferences(context);
		return xposedEnabled;
	}

	public static void applyActionBarIcon(Context context) {
		if (SystemUtils.getSdkVersion() > 10) {
			loadPreferences(context);
			try {
				Object actionBar;
				// Both methods are looked up once and cached in static fields; any failure, such
				// as a context that is not an Activity or a null action bar, is ignored.
				if (getActionBarMethod == null) getActionBarMethod = Activity.class.getDeclaredMethod("getActionBar");
				actionBar = getActionBarMethod.invoke(context);

				if (setIconMethod == null)
					setIconMethod = actionBar.getClass().getDeclaredMethod("setIcon", int.class);
				setIconMethod.invoke(actionBar, getActiveIconResource(context));
			} catch (Throwable t) {
			}
		}
	}

	private static void loadPreferences(Context context) {
		if (!initialized) {
			initialized = true;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			activeIcon = preferences.getInt("appicons__active", 0);
			xposedEnabled = preferences.getBoolean("appicons__xposed", false);
		}
	}

	private static void updateComponents(Context context) {

		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();

		for (int i = 0; i < icons.size(); i++) {

			// For activeIcon 0 with xposed off, Launch0 and Xposed0 are enabled; with xposed on,
			// Launch0 is disabled and only Xposed0 stays enabled.
			final int enabled_state = (i == activeIcon) && !xposedEnabled
					? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

			//enable the active icon: disable the others
			try {
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".Launch" + i);
				// DONT_KILL_APP keeps the process running; a component that does not exist throws,
				// and that entry is skipped.
				pm.setComponentEnabledSetting(componentName, enabled_state, PackageManager.DONT_KILL_APP);
			} catch (Throwable t) {
			}

			//enable the ones for xposed, disable the others
			final int enabled_state_xposed =  (i == activeIcon)
					? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

			try {
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".Xposed" + i);
				pm.setComponentEnabledSetting(componentName, enabled_state_xposed, PackageManager.DONT_KILL_APP);
			} catch (Throwable t) {
			}
		}

	}


}
