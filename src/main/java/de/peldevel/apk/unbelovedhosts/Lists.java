package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.adapter.TextAdapter;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Lists (Black or White List editor)
 */
public class Lists extends ListActivity {

	//=================================================== local variables
	Context context = null;
	final int mode = Main.selectedList;
	boolean saveRequested = false;  ///< save request flag
	String modeName = "lehr";
	String pendingSelection = null;
	int selectedIndex = -1;
	ArrayList items = new ArrayList();
	TreeSet entries = null;  /// local list

	//=================================================== local functions

	// go back to caller
	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	// refresh and scroll list
	@SuppressWarnings("unchecked")
	final void refreshList() {
		setListAdapter(null);
		items = new ArrayList(entries);

		setListAdapter(new TextAdapter(context, R.layout.lists_items, items));
		if (pendingSelection != null) {
			selectedIndex = items.indexOf(pendingSelection) - 1;
			pendingSelection = null;
		}
		ListView lv = (ListView) findViewById(android.R.id.list);
		try {
			lv.setSelection(selectedIndex);
		} catch (Exception e) {
			try {
				lv.setSelection(selectedIndex - 1);
			} catch (Exception e2) {
				try {
					lv.setSelection(selectedIndex - 2);
				} catch (Exception e3) {
				}
			}
		}
		lv.setOnItemClickListener(new ListItemClickListener(this, lv));
		return;
	} // refreshList

	// call for data loading
	final void loadList() {
		// progress dialog
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getString(R.string.lists__p_load));
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		new LoadListTask(this, pd).execute();
		return;
	} // loadList

	// call for saving local list
	final void saveList() {
		saveRequested = true;

		// progress dialog
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getString(R.string.lists__p_save));
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		new SaveListTask(this, pd).execute();
		return;
	} // saveList

	// show regex help stuff
	private void showRegexHelp() {
		// dialog listener
		DialogInterface.OnClickListener dialogListener = new ListsConfirmListener(this);

		// when user cancels the dialog
		DialogInterface.OnCancelListener cancelListener = new ListsCancelListener(this);

		// set up
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(getString(R.string.app_name));
		dialogBuilder.setMessage(getString(R.string.lists_d_regex_msg));
		dialogBuilder.setPositiveButton(getString(R.string.ok), dialogListener);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(cancelListener);
		dialogBuilder.create().show();
	} // showRegexHelp

	// start Import/Export Data class
	private void openPorter() {
		HostsManager.listEntries = entries;
		startActivity(new Intent(getApplicationContext(), Porter.class));
	}

	private void confirmClear() {

		DialogInterface.OnClickListener confirmListener = new ResetListListener(this);

		// when user cancels the dialog
		DialogInterface.OnCancelListener cancelListener = new ListsCancelListener(this);


		// set up dialog stuff
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(getString(R.string.app_name));
		dialogBuilder.setMessage(getString(R.string.lists_q_menu_clear));
		dialogBuilder.setPositiveButton(getString(R.string.yes), confirmListener);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(cancelListener);
		dialogBuilder.create().show(); // show question
		return;
	} // confirmClear

	//=================================================== default overloads
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		context = this;
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.lists);

		// check mode and dynamise the layout
		switch (mode) {
		case 3:
			modeName = "black";
			((TextView) findViewById(R.id.textView_list_head)).setText(getString(R.string.lists__head_b));
			((TextView) findViewById(R.id.textView_list_info)).setText(getString(R.string.lists__info_b));
			break;
		case 4:
			modeName = "white";
			((TextView) findViewById(R.id.textView_list_head)).setText(getString(R.string.lists__head_w));
			((TextView) findViewById(R.id.textView_list_info)).setText(getString(R.string.lists__info_w));
			break;
		case 5:
			modeName = "regex";
			((TextView) findViewById(R.id.textView_list_head)).setText(getString(R.string.lists__head_r));
			((TextView) findViewById(R.id.textView_list_info)).setText(getString(R.string.lists__info_r));
			break;
		default:  // something went wrong -> end
			onBackPressed();
		break;
		} // switch

		// set add button
		((Button) findViewById(R.id.button_add)).setOnClickListener(new ListsAddClickListener(this));
		return;
	} // onCreate

	// menu definitions
	final int menuClear = 0;
	final int menuMore = 1;
	final int menuRegexHelp = 2;
	final int menuRegexHelpIcon = 8;
	final int menuMoreIcon = 9;
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem menuItem;
		Field menuMode;
		Method menuMethod;
		int api = SystemUtils.getSdkVersion(); // get build version of API

		menu.add(0, menuClear, 0, getString(R.string.menu__clear));
		menu.add(0, menuMore, 0, getString(R.string.lists_d_menu_more));
		if (mode == 5) { // regex Mode
			menu.add(0, menuRegexHelp, 0, getString(R.string.lists_d_regex_hlp));
			// icon Versuch ab Android 3.0
			if (api >= 11) {
				menuItem = menu.add(0, menuRegexHelpIcon, 0, getString(R.string.lists_d_regex_hlp));
				try {
					menuMode = menuItem.getClass().getField("SHOW_AS_ACTION_ALWAYS");
					menuMethod = menuItem.getClass().getMethod("setShowAsAction", Integer.TYPE);
					menuMethod.invoke(menuItem, menuMode.get(null));
				} catch (Throwable t) {}  // ignore
				menuItem.setIcon(R.drawable.m_help);
			}
		}

		// icon Versuch ab Android 3.0
		if (api >= 11) {
			menuItem = menu.add(0, menuMoreIcon, 0, getString(R.string.lists_d_menu_more));
			try {
				menuMode = menuItem.getClass().getField("SHOW_AS_ACTION_ALWAYS");
				menuMethod = menuItem.getClass().getMethod("setShowAsAction", Integer.TYPE);
				menuMethod.invoke(menuItem, menuMode.get(null));
			} catch (Throwable t) {}  // ignore
			menuItem.setIcon(R.drawable.m_lists);
		}

		return true;
	} // onCreateOptionsMenu

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rStatus = true;
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case menuClear:
			confirmClear();
			break;
		case menuMore:
		case menuMoreIcon:
			openPorter();
			break;
		case menuRegexHelp:
		case menuRegexHelpIcon:
			showRegexHelp();
			break;
		default:
			rStatus = super.onOptionsItemSelected(item);
			break;
		}
		return rStatus;
	} // onOptionsItemSelected

	// save position of list on exiting activity
	public void onPause() {
		super.onPause();
		selectedIndex = -1; // submit 'jump in list to last position'
		try {
			ListView lv = (ListView) findViewById(android.R.id.list);
			if (lv.getLastVisiblePosition() != lv.getCount() - 1)
				selectedIndex = lv.getFirstVisiblePosition();
			else
				selectedIndex = lv.getLastVisiblePosition();
		} catch (Exception e) {// ignore
		}
		// if clear or save was requested, refresh the settings
		if (saveRequested) {
			saveRequested = false;
			HostsManager.reloadSettings(context, mode);
		}
		return;
	} // onPause

	// skip first (onCreate) onPrepareOptionsMenu, do vibrate on further calls
	boolean firstPrepare = true;
	public boolean onPrepareOptionsMenu(Menu menu) {

		// short vibration when clicking the optionsMenu item
		if (firstPrepare)
			firstPrepare = false;
		else
			SystemUtils.vibrateIfEnabled(context);

		return true;
	} // onPrepareOptionsMenu

	public void onResume() {
		super.onResume();
		loadList(); // (re-)load the list
		return;
	} // onResume

	//=================================================== end
} // Lists
