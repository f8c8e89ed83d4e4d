package de.robv.android.xposed;

// Stands in for the Xposed framework, which can't be had here: the entry point called when a
// package is loaded into a process.

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
	void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam);
}
