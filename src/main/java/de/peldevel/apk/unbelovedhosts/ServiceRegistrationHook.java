/*
 * Registers the service through ServiceRegistrar.registerService each time the hooked method is
 * about to run.
 */
package de.peldevel.apk.unbelovedhosts;

import de.robv.android.xposed.XC_MethodHook;

class ServiceRegistrationHook extends XC_MethodHook {
    final Xposed xposed;

    ServiceRegistrationHook(Xposed xposed) {
        this.xposed = xposed;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        ServiceRegistrar.registerService();
    }
}
