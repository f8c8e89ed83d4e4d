/*
 * Runs after a hooked method returns. It fills the static Xposed.service through ServiceLocator
 * when it is null, logs the flush preparation and keeps the method's result in Xposed.flushTarget.
 */
package de.peldevel.apk.unbelovedhosts;

import de.robv.android.xposed.XC_MethodHook;

class XposedDnsFlushHook extends XC_MethodHook {
	XposedDnsFlushHook(Xposed xposed){
		this.xposed = xposed;
	}
	final Xposed xposed;

	protected void afterHookedMethod(MethodHookParam methodHookParam) {
		// Any Throwable is swallowed, so nothing here propagates.
		try{
			if(Xposed.service == null){
				Xposed.service= ServiceLocator.getService();
			}
			Xposed.logDefault("DNS flush preparing", Xposed.service.isLogDnsFlush());
			Xposed.flushTarget = methodHookParam.getResult();
		} catch(Throwable e){}
	}
}
