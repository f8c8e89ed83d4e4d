/*
 * Adds the text from the Lists screen's input field to its entries, saves the list and clears the
 * field. The field is cleared even when nothing is added.
 */
package de.peldevel.apk.unbelovedhosts;

import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class ListsAddClickListener implements View.OnClickListener {
	ListsAddClickListener(Lists lists){
		this.lists = lists;
	}
	final Lists lists;

	@Override
	public void onClick(View view) {
		SystemUtils.vibrateIfEnabled(lists.context);
		EditText editText = (EditText) lists.findViewById(R.id.editText_add);
		String entry = editText.getText().toString().trim();
		// Outside mode 5, trailing dots are stripped down to one remaining character, so
		// "Host.Name.." becomes "host.name" and a lone "." stays. Lowercasing with the English
		// locale keeps the result independent of the device language.
		if(lists.mode != 5) {
			while(entry.length() > 1 && entry.endsWith(".")) entry = entry.substring(0, entry.length() - 1);
			entry = entry.toLowerCase(Locale.ENGLISH);
		}
		if(entry.length() > 0){
			// A pending selection is set and the list saved only when add reports a change;
			// otherwise the entry is dropped silently.
			if(lists.entries.add(entry)) {
				lists.pendingSelection = entry;
				lists.saveList();
			}
		}
		editText.setText("");
	}
}
