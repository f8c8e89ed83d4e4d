package de.robv.android.xposed;

// Stands in for the Xposed framework, which can't be had here: the entry point called at zygote
// start.

public interface IXposedHookZygoteInit {
	void initZygote(StartupParam startupParam);

	class StartupParam {}
}
