/*
 * Binds CollectedHost rows (count, host name, mode icon) into list rows and answers fast-scroll
 * section queries from the static tables in Collected. getView inflates a row once, keeps its
 * three views in a CollectedViewHolder set as the view's tag, and refills them each time the row
 * is recycled. The section methods translate between list positions and the labels that
 * getSections returns, using Collected's tables rather than items.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.Collected;
import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

import java.util.ArrayList;

public class CollectedAdapter extends ArrayAdapter implements SectionIndexer {
	Context context;
	int layoutResId;
	/**
	 * The list passed to the constructor; getView reads each row from it by position and casts it
	 * to CollectedHost.
	 */
	ArrayList items = null;
	/**
	 * Read once in the constructor; getView uses it to decide whether to widen the count column.
	 */
	float screenDiagonal = 0f;
	
	
	public CollectedAdapter(Context ctx, int layoutResourceId, ArrayList _items) {
		super(ctx, layoutResourceId, _items);
		this.context = ctx;
		this.layoutResId = layoutResourceId;
		this.items = _items;
		screenDiagonal = SystemUtils.getScreenDiagonal(context);
	}
	
	
	@Override
	public int getPositionForSection(int section) {
		int i = section - 2; //section index is offset by two
		// Sections 0 and 1 both clamp to group 0; e.g. section 5 maps to groupStarts entry 3.
		if(i < 0) i = 0;
		return (Integer)Collected.groupStarts.get(i);
	}
	
	
	@Override
	public int getSectionForPosition(int position) {
		int result = 0;
		// Any exception from the lookup, for example a position beyond the table, leaves the
		// result at section 0.
		try {
			result = (Integer)Collected.itemGroups.get(position);
		} catch(Exception e) {} //use default
		return result;
	}
	
	
	@Override
	public Object[] getSections() {
		return Collected.sortLabels;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectedViewHolder holder = null;
		
		if(convertView == null) {
			// The adapter's context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(layoutResId, parent, false);
			
			holder = new CollectedViewHolder();
			holder.countView = (TextView)convertView.findViewById(R.id.coll_count);
			holder.hostView = (TextView)convertView.findViewById(R.id.coll_host);
			holder.modeIcon = (ImageView)convertView.findViewById(R.id.coll_mode);
			// Applied only when the view is first inflated, so a recycled row keeps the wider
			// count column it was given then.
			if (screenDiagonal > 4f) {
				holder.countView.setMinEms(3);
			}
			convertView.setTag(holder);
		} else {
			holder = (CollectedViewHolder)convertView.getTag();
		}
		
		CollectedHost entry = (CollectedHost)items.get(position);
		holder.countView.setText(Integer.toString(entry.count));
		holder.hostView.setText(entry.host);
		
		try {
			// Modes -1 and 2 to 5 each pick their own icon, and any other value, such as 0 or 1,
			// shows the empty icon; a throwable here is swallowed and the row is still returned.
			switch(entry.mode) {
				case -1:
					holder.modeIcon.setImageDrawable(Collected.iconX);
					break;
					
				case 2:
					holder.modeIcon.setImageDrawable(Collected.iconH);
					break;
					
				case 3:
					holder.modeIcon.setImageDrawable(Collected.iconB);
					break;
					
				case 4:
					holder.modeIcon.setImageDrawable(Collected.iconW);
					break;
					
				case 5:
					holder.modeIcon.setImageDrawable(Collected.iconR);
					break;
					
				default:
					holder.modeIcon.setImageDrawable(Collected.iconEmpty);
			}
		} catch(Throwable t) {}
		
		//active item
		convertView.setBackgroundColor(0); //set previous background color to 0;
		// The reset above must come first, or a recycled view keeps the highlight of its earlier
		// row. A negative highlightedRow highlights no row.
		if(AppConstants.highlightedRow >= 0) {
			if(AppConstants.highlightedRow == position) {
				// 0xFF0000FF is opaque blue in ARGB.
				convertView.setBackgroundColor(0xFF0000FF);
			}
		}
		
		return convertView;
	}
	
}
