package de.peldevel.apk.unbelovedhosts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class MainItemClickListener implements AdapterView.OnItemClickListener {
	MainItemClickListener(Main main){
		this.main = main;
	}
	final Main main;

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		SystemUtils.vibrateIfEnabled(Main.appContext);
		// As openDetails, but for the tapped entry; the flag keeps the next resume from loading.
		main.detailsOpened = true;
		Main.detailsIndex = position;
		main.startActivity(new Intent(main.getApplicationContext(), Details.class));
	}
}
