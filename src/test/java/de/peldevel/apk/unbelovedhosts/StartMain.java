package de.peldevel.apk.unbelovedhosts;

import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric hosts Android, launches the launcher activity Main and prints what its
 * screen shows. Run it with: mvn -q test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
	@Test
	public void start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = main.findViewById(android.R.id.list);
		System.out.println(main.getTitle());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			HostEntry e = (HostEntry) list.getAdapter().getItem(i);
			System.out.println("- " + e.getDisplayName() + ": " + e.getFirstLine());
		}
		System.out.println(((TextView) main.findViewById(R.id.textView_countMain)).getText());
	}
}
