package de.peldevel.apk.unbelovedhosts;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

// listener class for deletion confirmations (short click item click listener)
class ListsDeleteConfirmListener implements DialogInterface.OnClickListener {
	private final ListView listView;
	private final String itemName;
	final ListItemClickListener owner;
	
	ListsDeleteConfirmListener(ListItemClickListener owner, String itemName, ListView listView) {
		this.owner = owner;
		this.itemName = itemName;
		this.listView = listView;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// vibrate if enabled
				SystemUtils.vibrateIfEnabled(owner.lists.getApplicationContext());
				// Saving and scroll memory happen only if the entry was still in the set. If the
				// last row is visible it is kept, otherwise the first visible row.
				if (owner.lists.entries.remove(itemName)) {
					// remember the list position
					if (listView.getLastVisiblePosition() != listView.getCount() - 1)
						owner.lists.selectedIndex = listView.getFirstVisiblePosition();
					else
						owner.lists.selectedIndex = listView.getLastVisiblePosition();
					// save the entries
					owner.lists.saveList();
				}
				// put the removed entry into the editText_add field
				EditText add = (EditText) owner.lists.findViewById(R.id.editText_add);
				// The text fills the add field even when nothing was removed, so it can be edited
				// and added back.
				add.setText(itemName);
				break;
		}
	}
}
