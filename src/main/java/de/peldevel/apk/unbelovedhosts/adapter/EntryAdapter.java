/*
 * Renders HostEntry items as rows with a title, a one-line subtitle and two state icons. Each
 * row's views are found once at inflation, kept in an EntryViewHolder tag and refilled on recycle.
 * The icon choice combines the global AppConstants.enabled switch with each entry's own flags.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.Main;
import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;

import java.util.ArrayList;

public class EntryAdapter extends ArrayAdapter {
	Context context;
	int layoutResId;
	ArrayList items = null;
	
	public EntryAdapter(Context context, int layoutResourceId, ArrayList _items) {
		super(context, layoutResourceId, _items);
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.items = _items;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntryViewHolder holder = null;
		
		if(convertView == null) {
			// Requires the adapter's context to be an Activity.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(layoutResId, parent, false);
			
			holder = new EntryViewHolder();
			holder.leftIcon = (ImageView)convertView.findViewById(R.id.ico_l);
			holder.titleView = (TextView)convertView.findViewById(R.id.txt_t);
			holder.subtitleView = (TextView)convertView.findViewById(R.id.txt_b);
			holder.rightIcon = (ImageView)convertView.findViewById(R.id.ico_r);
			convertView.setTag(holder);
		} else {
			holder = (EntryViewHolder)convertView.getTag();
		}
		
		// A lit icon needs both the global switch and the entry's flag; with AppConstants.enabled
		// false every row shows the empty icon on both sides.
		holder.leftIcon.setImageDrawable((AppConstants.enabled && ((HostEntry)items.get(position)).leftIconEnabled)?Main.greenIcon:Main.emptyIcon);
		holder.titleView.setText(((HostEntry)items.get(position)).getDisplayName());
		// Only the first line of the description appears here, so a note added after a newline is
		// not shown in the row.
		holder.subtitleView.setText(((HostEntry)items.get(position)).getFirstLine());
		holder.rightIcon.setImageDrawable((AppConstants.enabled && ((HostEntry)items.get(position)).rightIconEnabled)?Main.blueIcon:Main.emptyIcon);
		
		return convertView;
	}
	
}
