package de.robv.android.xposed;

// Stands in for the Xposed framework, which can't be had here: reads another package's
// SharedPreferences XML file (<map><boolean name=".." value=".."/><int .../></map>) from that
// package's data folder, <dataDir>/shared_prefs/<prefsName>.xml, once when created.

import android.app.ActivityThread;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSharedPreferences {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public XSharedPreferences(String packageName, String prefsName) {
		// A missing or unreadable file leaves every value at its default.
		try {
			String dataDir = ActivityThread.currentApplication().getPackageManager()
					.getApplicationInfo(packageName, 0).dataDir;
			File file = new File(dataDir, "shared_prefs" + File.separator + prefsName + ".xml");
			Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getDocumentElement().getFirstChild();
			for (; node != null; node = node.getNextSibling()) {
				if (node instanceof Element)
					values.put(((Element) node).getAttribute("name"), ((Element) node).getAttribute("value"));
			}
		} catch (Throwable t) {}
	}

	public boolean getBoolean(String key, boolean defValue) {
		String value = values.get(key);
		return value != null ? Boolean.parseBoolean(value) : defValue;
	}

	public int getInt(String key, int defValue) {
		String value = values.get(key);
		return value != null ? Integer.parseInt(value) : defValue;
	}
}
