/*
 * Edits one entry of Main.urlList, picked by Main.detailsIndex; a negative index means a new
 * entry, and the delete button is hidden. AppConstants.enabled decides whether the edit controls
 * are enabled; when it is false, the button row and hint are hidden and squeezed to one pixel
 * high. The website, download, delete and save clicks go to listener classes built with this
 * activity, while discard and back only show a toast and finish.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

/**
 * Details of an online list entry
 */
public class Details extends Activity {

	/**
	 * Package-private, so classes in this package, such as the listeners built with this activity,
	 * can reach these views.
	 */
	Context context;
	Button discardButton, deleteButton, saveButton;
	EditText descriptionField, websiteField, downloadField, commentField;
	CheckBox batchCheckBox, timerCheckBox;
	Button showWebsiteButton, showDownloadButton;

	/**
	 * Back discards: a toast, then finish, with nothing written.
	 */
	public void onBackPressed() {
		SystemUtils.showToastLong(context, getString(R.string.details_t_discarded)); // message
		finish();
		return;
	} // onBackPressed

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// set activity header/ layout
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.details);
		context = this;

		//------------------------------------------------ prepare layout elements
		discardButton = (Button) findViewById(R.id.det_discard);
		deleteButton = (Button) findViewById(R.id.det_delete);
		saveButton = (Button) findViewById(R.id.det_save);
		descriptionField = (EditText) findViewById(R.id.editText_description);
		websiteField = (EditText) findViewById(R.id.editText_website);
		downloadField = (EditText) findViewById(R.id.editText_download);
		commentField = (EditText) findViewById(R.id.editText_comment);
		batchCheckBox = (CheckBox) findViewById(R.id.checkBox_dl_batch);
		timerCheckBox = (CheckBox) findViewById(R.id.checkBox_dl_timer);
		showWebsiteButton = (Button) findViewById(R.id.button_show_website);
		showDownloadButton = (Button) findViewById(R.id.button_show_download);

		// focus the download field
		downloadField.requestFocus(); 

		// set Layout
		descriptionField.setEnabled(AppConstants.enabled);
		websiteField.setEnabled(AppConstants.enabled);
		downloadField.setEnabled(AppConstants.enabled);
		commentField.setEnabled(AppConstants.enabled);
		batchCheckBox.setEnabled(AppConstants.enabled);
		timerCheckBox.setEnabled(AppConstants.enabled);

		// show or collapse the button row and hint
		TextView hintText1 = (TextView) findViewById(R.id.details_hint1);
		TableRow buttRow = (TableRow) findViewById(R.id.butt_row);
		if (!AppConstants.enabled) {
			// INVISIBLE still keeps its space, so the height is also set to one pixel to collapse
			// the row and hint.
			buttRow.setVisibility(View.INVISIBLE);
			buttRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					1));
			hintText1.setVisibility(View.INVISIBLE);
			hintText1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					1));
		} else {
			buttRow.setVisibility(View.VISIBLE);
			buttRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			hintText1.setVisibility(View.VISIBLE);
			hintText1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		//------------------------------------------------ fill data if we have one
		if (Main.detailsIndex >= 0) { // edit index 
			// detailsIndex must be a valid position in Main.urlList.
			HostEntry currentEntry = (HostEntry) Main.urlList.get(Main.detailsIndex);
			// fill data entries
			descriptionField.setText(currentEntry.primaryText);
			websiteField.setText(currentEntry.secondaryText);
			downloadField.setText(currentEntry.fallbackText);
			commentField.setText(currentEntry.description);
			batchCheckBox.setChecked(currentEntry.leftIconEnabled);
			timerCheckBox.setChecked(currentEntry.rightIconEnabled);
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
		}

		//================================================ show website button clicked
		showWebsiteButton.setOnClickListener(new DetailsWebsiteClickListener(this));

		//================================================ show download button clicked
		showDownloadButton.setOnClickListener(new DetailsDownloadClickListener(this));

		//================================================ discard button clicked
		discardButton.setOnClickListener(new View.OnClickListener() {
			// Same result as the back key: toast and finish without saving.
			public void onClick(View v) {
				SystemUtils.showToastLong(
						context,
						getString(R.string.details_t_discarded)); // message
				finish();
				return;
			}
		});

		//================================================ delete button clicked
		deleteButton.setOnClickListener(new DetailsDeleteClickListener(this));

		//================================================ save button clicked
		saveButton.setOnClickListener(new SaveDetailsListener(this));
		return;
	} // onCreate

	// evaluate selected menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		SystemUtils.vibrateIfEnabled(context);

		switch (item.getItemId()) {
		// Goes through onBackPressed, so the home button also shows the discard toast.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	} // onOptionsItemSelected
} // Details
