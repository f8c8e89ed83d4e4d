package de.robv.android.xposed.callbacks;

// Stands in for the Xposed framework, which can't be had here: what a loaded package is.

public class XC_LoadPackage {
	public static class LoadPackageParam {
		public String packageName;
		public ClassLoader classLoader;
	}
}
