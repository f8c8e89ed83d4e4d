/*
 * List adapter for the icon picker that fills each row with an IconItem's drawable and name.
 * Recycled rows are reused through a ViewHolder stored as the row's tag. Row 0 shows the app_name
 * string instead of its item name. The context must be an Activity, because new rows are inflated
 * from its layout inflater.
 */
package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.R;

import java.util.ArrayList;

public class IconAdapter extends ArrayAdapter {

	int layoutRes;
	Context context;
	ArrayList items = null;

	public IconAdapter(Context context, int layoutResourceId, ArrayList data) {

		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutRes = layoutResourceId;
		this.items = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		// A recycled row already carries its holder, so the findViewById lookups run only once per
		// row.
		if (row != null) {
			holder = (ViewHolder) row.getTag();
		} else {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutRes, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) row.findViewById(R.id.icn);
			holder.label = (TextView) row.findViewById(R.id.txt);
			row.setTag(holder);
		}

		holder.icon.setImageDrawable(context.getResources().getDrawable(((IconItem)items.get(position)).iconRes));
		if (position == 0) {
			holder.label.setText(context.getString(R.string.app_name));
		} else {
			holder.label.setText(((IconItem)items.get(position)).name);
		}

		return row;
	}

}
