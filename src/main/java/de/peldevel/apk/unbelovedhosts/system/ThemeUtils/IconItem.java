package de.peldevel.apk.unbelovedhosts.system.ThemeUtils;

/**
 * Holds one selectable icon: its drawable resource, its label, and an optional address that is
 * opened on long press.
 */
public class IconItem {

	public String name;
	public int iconRes;
	public String url;

	public IconItem(int iconRes, String name, String url) {
		this.name = name;
		this.iconRes = iconRes;
		this.url = url;
	}

}
