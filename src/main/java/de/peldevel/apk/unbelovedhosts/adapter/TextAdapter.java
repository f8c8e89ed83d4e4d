/*
 * Shows a list of text items, one per row, in the single TextView of the given layout. Row views
 * are reused through a TextViewHolder tag, so the view lookup happens only at inflation.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.R;

import java.util.ArrayList;

public class TextAdapter extends ArrayAdapter {
	Context context;
	int layoutResId;
	ArrayList items = null;
	
	public TextAdapter(Context context, int layoutResourceId, ArrayList _items) {
		super(context, layoutResourceId, _items);
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.items = _items;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder = null;
		
		if(convertView == null) {
			// The adapter's context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(layoutResId, parent, false);
			
			holder = new TextViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.txt);
			
			convertView.setTag(holder);
		} else {
			holder = (TextViewHolder)convertView.getTag();
		}
		
		// Each item must be a CharSequence, such as a String, or this cast throws.
		holder.textView.setText((CharSequence)items.get(position));
		
		return convertView;
	}
	
}
