package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.File;

/**
 * Porter (import/export of the Black, White or Regex List)
 */
public class Porter extends Activity {

	//=================================================== local variables
	Context context = null;
	final int mode = Main.selectedList;
	String cacheFilePath = null;  ///< export file for view and share

	//=================================================== local functions

	// go back to caller
	public void onBackPressed() {
		finish();
		return;
	} // onBackPressed

	//=================================================== default overloads
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		context = this;
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.porter);

		// check mode and dynamise the layout
		String modeName = "lehr";
		String defaultFile = null;
		switch (mode) {
		case 3:
			modeName = "black";
			defaultFile = AppConstants.blackFile;
			((TextView) findViewById(R.id.porter_head)).setText(getString(R.string.lists__head_b));
			break;
		case 4:
			modeName = "white";
			defaultFile = AppConstants.whiteFile;
			((TextView) findViewById(R.id.porter_head)).setText(getString(R.string.lists__head_w));
			break;
		case 5:
			modeName = "regex";
			defaultFile = AppConstants.regexFile;
			((TextView) findViewById(R.id.porter_head)).setText(getString(R.string.lists__head_r));
			break;
		default:  // something went wrong -> end
			onBackPressed();
		break;
		} // switch

		// e.g. <cache>/UnbelovedHosts-black.txt
		cacheFilePath = getCacheDir().getAbsolutePath() + File.separator
				+ "UnbelovedHosts" + "-" + modeName + ".txt";

		// fill the fields with the last used paths of this list
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		((EditText) findViewById(R.id.editText_import)).setText(prefs.getString("settings__import" + mode, defaultFile));
		((EditText) findViewById(R.id.editText_export)).setText(prefs.getString("settings__export" + mode, defaultFile));

		// set buttons
		((Button) findViewById(R.id.porter_import)).setOnClickListener(new PorterImportClickListener(this, prefs));
		((Button) findViewById(R.id.porter_export)).setOnClickListener(new PorterExportClickListener(this, prefs));
		((Button) findViewById(R.id.porter_view)).setOnClickListener(new PorterViewClickListener(this));
		((Button) findViewById(R.id.porter_share)).setOnClickListener(new PorterShareClickListener(this));
		return;
	} // onCreate

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	} // onOptionsItemSelected

	//=================================================== end
} // Porter
