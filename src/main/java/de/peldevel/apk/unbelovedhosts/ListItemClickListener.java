package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for list item clicks
class ListItemClickListener implements AdapterView.OnItemClickListener {
	private final ListView listView;
	final Lists lists;

	ListItemClickListener(Lists lists, ListView listView) {
		this.lists = lists;
		this.listView = listView;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// vibrate if enabled
		SystemUtils.vibrateIfEnabled(lists.context);
		// determine the raw item text
		final String entry = (String) lists.items.get(position);
		// create the confirmation listener
		final DialogInterface.OnClickListener listener = new ListsDeleteConfirmListener(this, entry, listView);
		// create the "on cancel" listener
		final DialogInterface.OnCancelListener cancelListener = new ListsDeleteCancelListener(this);
		// create and display the confirmation dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(lists.context);
		builder.setTitle(lists.getString(R.string.app_name));
		// The item text is shown in quotes. position indexes lists.items, so that list must match
		// the rows on screen.
		builder.setMessage(String.format(lists.getString(R.string.lists__q_del), "'" + entry + "'"));
		// There is only a positive button. Since the dialog is cancelable, back or an outside
		// touch goes to the cancel listener.
		builder.setPositiveButton(lists.getString(R.string.yes), listener);
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);
		builder.create().show();
	}
}
