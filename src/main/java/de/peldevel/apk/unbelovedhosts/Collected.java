/*
 * Shows the hosts collected by the hosts service, each with its hit count and a lookup mode, in a
 * list that can be sorted, grouped and acted on. startLoad and startSave show a non-cancelable
 * progress dialog and hand work to a load or save task. loadHosts has the service write its
 * collected hosts into a temporary cache file, reads them back as a host-to-count map and asks
 * hostLookup for each host's mode. sortHosts and groupBy work on the same hosts list, and groupBy
 * fills the public static group tables. The sort mode is kept in the preference "settings__sort",
 * and the options menu moves it on.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Collected Hosts
 */
public class Collected extends ListActivity {

	/**
	 * Set in onCreate; they stay null if loading a drawable throws, because that exception is
	 * swallowed.
	 */
	public static Drawable iconX = null;
	public static Drawable iconH = null;
	public static Drawable iconW = null;
	public static Drawable iconB = null;
	public static Drawable iconR = null;
	public static Drawable iconEmpty = null;
	
	/**
	 * groupStarts maps a group index to the list position of its first host, and itemGroups maps
	 * each host position to its group index; sortLabels holds one label per group in group-index
	 * order. Each groupBy call replaces all three.
	 */
	public static LinkedHashMap groupStarts;
	public static LinkedHashMap itemGroups;
	public static Object[] sortLabels;

	SharedPreferences prefs;
	IHostsService hostLookup = null;
	Context context = null;
	ArrayList<CollectedHost> hosts = new ArrayList<CollectedHost>();
	int sortMode = 0;
	String savedHost = null;
	int lastPosition = -9;
	Toast toast = null;

	/**
	 * Cancels the previous toast so only the newest stays on screen; on the first call toast is
	 * null and the resulting exception is ignored.
	 */
	void showToast(Context c, String msg, int duration) {
		try {
			toast.cancel();
		} catch (Throwable t) {
			// ignore
		}
		toast = Toast.makeText(c, msg, duration);
		toast.show();
	}
	
	/**
	 * Reload the collected hosts
	 */
	private void reload() {
		startLoad(true);
		return;
	} // reload
	
	/**
	 * Group by first letter/ count/ mode
	 */
	final void groupBy(final int mode) {
		// Each host gets the most recently opened group, so hosts must already be ordered by the
		// same key. Example, mode 1 with "a.com", "amz.net", "b.org": labels [a, b], groupStarts
		// {0:0, 1:2}, itemGroups {0:0, 1:0, 2:1}.
		ArrayList list = new ArrayList();    // group values
		ArrayList labels = new ArrayList();  // group labels
		int gCount = -1;  // group count
		groupStarts = new LinkedHashMap();
		itemGroups = new LinkedHashMap();

		int val;
		switch (mode) {
		case 1:  // first letter of host
			for (int i = 0; i < hosts.size(); i++) {
				// Needs a non-empty host name; an empty string makes substring throw.
				String letter = hosts.get(i).host.substring(0, 1)
						.toLowerCase(Locale.getDefault());
				// ArrayList.add always returns true, so only the contains check decides whether a
				// new group starts.
				if (!labels.contains(letter) && labels.add(letter)) {
					gCount++;
					groupStarts.put(gCount, i);
				}
				itemGroups.put(i, gCount);
			}
			break;
		case 2:  // by count
			for (int i = 0; i < hosts.size(); i++) {
				val = hosts.get(i).count;
				if (!list.contains(val) && list.add(val)) {
					gCount++;
					groupStarts.put(gCount, i);
				}
				itemGroups.put(i, gCount);
			}
			for (int i = 0; i < list.size(); i++) {
				// Count labels are decimal strings in first-seen order; counts 7, 7, 3 give groups
				// "7" and "3".
				labels.add(Integer.toString((Integer)list.get(i)));
			}
			break;
		case 3:  // by mode
			for (int i = 0; i < hosts.size(); i++) {
				val = hosts.get(i).mode;
				if (!list.contains(val) && list.add(val)) {
					gCount++;
					groupStarts.put(gCount, i);
				}
				itemGroups.put(i, gCount);
			}
			for (int i = 0; i < list.size(); i++) {
				// Mode codes map to the same letters as the icons and help lines; any other code,
				// such as 0 from a failed lookup, gets a blank label.
				switch ((Integer)list.get(i)) {
				case -1:
					labels.add("X");
					break;
				case 2:
					labels.add("H");
					break;
				case 3:
					labels.add("B");
					break;
				case 4:
					labels.add("W");
					break;
				case 5:
					labels.add("R");
					break;
				default:
					labels.add(" ");
					break;
				}
			}
			break;
		// Any other mode gives one blank group, with only position 0 entered in itemGroups.
		default:
			labels.add(" ");
			groupStarts.put(0, 0);
			itemGroups.put(0, 0);
			break;
		} // switch
		sortLabels = labels.toArray();
		return;
	} // groupBy

	// set next sort mode
	private void cycleSort() {
		// Cycles 1 → 2 → 3 → 1; a stored 0 becomes 1. commit writes synchronously, so the next
		// onCreate starts from the new mode.
		sortMode++;
		if (sortMode > 3) sortMode = 1;
		prefs.edit()
		.putInt("settings__sort", sortMode)
		.commit(); // save setting

		int sort = 0;
		switch (sortMode) {
		case 1:
			sort = R.string.collected_toast_hosts;
			break;
		case 2:
			sort = R.string.collected_toast_count;
			break;
		case 3:
			sort = R.string.collected_toast_modes;
			break;
		}
		// collected_toast_main takes the sort name through its single format argument.
		String msg = String.format(getString(R.string.collected_toast_main),
				getString(sort));
		showToast(context, msg, Toast.LENGTH_LONG);

		// false tells the load task not to reload the host data for a change of order.
		startLoad(false);
		return;
	} // cycleSort

	// show help
	private void showHelp() {
		// dialog listener
		DialogInterface.OnClickListener dialogListener = new CollectedHelpOkListener(this);

		// when user cancels the dialog
		DialogInterface.OnCancelListener cancelListener = new CollectedHelpCancelListener(this);

		// set up
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(context.getString(R.string.app_name));
		// One help line per mode letter, in the order X, H, B, W, R.
		String msg = context.getString(R.string.collected_help_head)
				+ "\n"
				+ "\n"
				+ context.getString(R.string.collected_help_X)
				+ "\n"
				+ context.getString(R.string.collected_help_H)
				+ "\n"
				+ context.getString(R.string.collected_help_B)
				+ "\n"
				+ context.getString(R.string.collected_help_W)
				+ "\n"
				+ context.getString(R.string.collected_help_R)
				+ "\n";
		dialogBuilder.setMessage(msg);

		dialogBuilder.setPositiveButton(context.getString(R.string.ok),
				dialogListener);

		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(cancelListener);
		dialogBuilder.create().show();
		return;
	} // showHelp

	/**
	 * Reads the collected hosts from the cache file and looks up their modes
	 */
	void loadHosts() {
		InputStream is = null;
		TreeMap counts;
		// Temporary exchange file in the app cache directory; it is recreated empty, and
		// setWritable(true, false) grants write permission to everyone, not only the owner.
		String cFile = getCacheDir().getAbsolutePath() + File.separator + "UnbelovedHosts" + ".col";
		try {
			File f = new File(cFile);
			f.delete();
			f.createNewFile();
			f.setWritable(true, false);
		} catch (IOException e) {}  // ignore

		try {
			// The service is asked to fill the file; if that fails, the file stays empty, the read
			// below fails and the list ends up empty.
			ServiceLocator.getService().writeCollected();  // have the collected hosts written out
		} catch (Throwable t) {}  // ignore

		// read in hosts list
		try {
			is = new BufferedInputStream(new FileInputStream(cFile));
			ObjectInputStream ois = new ObjectInputStream(is);
			// Expects a serialized TreeMap of host String to Integer count. Any exception,
			// including an empty file, yields an empty map.
			counts = (TreeMap) ois.readObject();
			ois.close();
		} catch (Exception e) {
			counts = new TreeMap(); // start with an empty list
		} // catch
		try {
			// is may still be null if opening the file failed; the resulting exception is
			// swallowed here.
			is.close();
		} catch (Exception e) {
		}
		new File(cFile).delete(); // clean up tmp cache file

		// do lookup
		ArrayList loaded = new ArrayList(counts.size());
		int chMode;
		for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
			try {
				// If hostLookup is null or the call throws, the host gets mode 0, which groupBy
				// labels blank.
				chMode = hostLookup.checkHost(false, (String) entry.getKey());
			} catch (Throwable t) {
				chMode = 0;
			}
			loaded.add(new CollectedHost((String) entry.getKey(),
					(Integer) entry.getValue(),
					chMode));
		}
		// Replaces the list reference instead of changing the old list in place.
		hosts = loaded; // copy out
		return;
	} // loadHosts

	// sort current list
	@SuppressWarnings("unchecked")
	void sortHosts(final int mode) {
		// Mode numbers match cycleSort and groupBy: 1 name, 2 count, 3 mode; any other value
		// leaves the order unchanged.
		switch (mode) {
		case 1:
			Collections.sort(hosts, new HostNameComparator(this));
			break;
		case 2:
			Collections.sort(hosts, new HostCountComparator(this));
			break;
		case 3:
			Collections.sort(hosts, new HostPriorityComparator(this));
			break;
		} // switch
		return;
	} // sortHosts


	// call for data loading
	void startLoad(boolean reloadData) {
		// progress dialog
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getString(R.string.collected_load));
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		// The dialog and the reload flag are handed to the task along with this activity.
		new CollectedLoadTask(this, pd, reloadData).execute();
		return;
	} //startLoad

	// call for saving data
	void startSave(boolean white,
			boolean remove,
			String host
	) {
		// progress dialog
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getString(R.string.collected_saving));
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		// The save options and the target host go through to CollectedSaveTask unchanged.
		new CollectedSaveTask(this, pd, white, remove, host).execute();
		return;
	} // startSave

	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	// context menu items
	final int contextCopy = 0;
	final int contextShare = 1;
	final int contextOpen = 2;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo ai = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The menu position indexes hosts directly, so the list adapter must show hosts in the
		// same order.
		int index = ai.position;
		boolean handled = true;

		int mId = item.getItemId();
		String entry = hosts.get(index).host; // selected entry
		switch (mId) {
		//======================================================= copy host
		case contextCopy:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(entry);
			break;
		//======================================================= share host
		case contextShare:
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, "UnbelovedHosts: " + entry);
			startActivity(Intent.createChooser(i, "UnbelovedHosts"));
			break;
		//======================================================= open browser
		case contextOpen:
			// The host is turned into an http URL; onCreateContextMenu offers this item only for X
			// and W entries.
			startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("http://" + entry)));
			break;
		default:
			handled = false;
			break;
		} // switch
		return handled;
	} // onContextItemSelected

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.collected);
		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to sorting by host name when nothing is stored.
		sortMode = prefs.getInt("settings__sort", 1); // get current sort mode

		// init
		try {
			iconX = context.getResources().getDrawable(R.drawable.collected_x);
			iconH = context.getResources().getDrawable(R.drawable.collected_h);
			iconW = context.getResources().getDrawable(R.drawable.collected_w);
			iconB = context.getResources().getDrawable(R.drawable.collected_b);
			iconR = context.getResources().getDrawable(R.drawable.collected_r);
			iconEmpty = context.getResources().getDrawable(R.drawable.empty);
			// Alpha 0 makes the placeholder icon fully transparent.
			iconEmpty.setAlpha(0);
		} catch (Throwable t) {
			// ignore
		}

		try {
			// hostLookup stays null if the service is unavailable; loadHosts then gives every host
			// mode 0.
			hostLookup = ServiceLocator.getService();
		} catch (Throwable t) {
			// ignore
		} // HostsService

		// (re)load data
		startLoad(true);
		return;
	} // onCreate

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == android.R.id.list) {
			int i = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			int mode = hosts.get(i).mode;
			menu.setHeaderTitle("UnbelovedHosts");
			menu.add(0, contextCopy, 0, getString(R.string.collected_context_copy));
			menu.add(0, contextShare, 1, getString(R.string.collected_context_shar));
			// Opening is offered only for modes -1 (X) and 4 (W).
			if (mode == -1 || mode == 4) // a X or W entry
				menu.add(0, contextOpen, 2, getString(R.string.collected_context_open));
			menu.setHeaderIcon(IconManager.getActiveIconResource(context));
		} // if
		return;
	} // onCreateContextMenu

	// set menu items
	final int menuReloadIcon = 1;
	final int menuReload = 2;
	final int menuOrderIcon = 4;
	final int menuOrder = 5;
	final int menuHelp = 7;
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem menuItem;
		Field menuMode;
		Method menuMethod;
		int api = SystemUtils.getSdkVersion(); // build version of API

		// set refresh
		if (api >= 11 && SystemUtils.getScreenDiagonal(context) > 4.0f) {
			menuItem = menu.add(0, menuReloadIcon, 0, getString(R.string.collected_menu_reload));
			try {
				// Reflection sets setShowAsAction, which older APIs lack; any failure is ignored
				// and the item stays in the overflow menu.
				menuMode = MenuItem.class.getField("SHOW_AS_ACTION_ALWAYS");
				menuMethod = MenuItem.class.getMethod("setShowAsAction", Integer.TYPE);
				menuMethod.invoke(menuItem, menuMode.get(null));
			} catch (Throwable t) {}  // ignore
			menuItem.setIcon(R.drawable.logrefresh);
		}
		// Text item added every time, so icon and text versions can coexist; onOptionsItemSelected
		// treats both ids alike.
		menuItem = menu.add(0, menuReload, 0, getString(R.string.collected_menu_reload));

		if (api >= 11) { // set order with icon
			menuItem = menu.add(0, menuOrderIcon, 0, getString(R.string.collected_menu_order));
			try {
				menuMode = MenuItem.class.getField("SHOW_AS_ACTION_ALWAYS");
				menuMethod = MenuItem.class.getMethod("setShowAsAction", Integer.TYPE);
				menuMethod.invoke(menuItem, menuMode.get(null));
			} catch (Throwable t) {} // ignore
			menuItem.setIcon(R.drawable.m_help);
		}
		menuItem = menu.add(0, menuOrder, 0, getString(R.string.collected_menu_order));

		menu.add(0, menuHelp, 0, getString(R.string.collected_menu_help));
		return true;
	} // onCreateOptionsMenu

	public boolean onOptionsItemSelected(MenuItem item) {

		SystemUtils.vibrateIfEnabled(context);
		boolean rStatus = true;

		switch (item.getItemId()) {
		//======================================================= return
		case android.R.id.home:
			onBackPressed();
			break;
			//======================================================= reload
		case menuReloadIcon:
		case menuReload:
			reload();
			break;
			//======================================================= order
		case menuOrderIcon:
		case menuOrder:
			cycleSort();
			break;
			//======================================================= help
		case menuHelp:
			showHelp();
			break;
			//======================================================= none
		default:
			rStatus = super.onOptionsItemSelected(item);
			break;
		}
		return rStatus;
	} // onOptionsItemSelected

	/**
	 * The first onPrepareOptionsMenu call passes without vibrating; each later call vibrates.
	 */
	boolean skipPrepare = true;
	public boolean onPrepareOptionsMenu(Menu menu) {
		// short vibration when clicking the optionsMenu item
		if (skipPrepare)
			skipPrepare = false;
		else
			SystemUtils.vibrateIfEnabled(context);
		return true;
	} // onPrepareOptionsMenu
} // Collected class
