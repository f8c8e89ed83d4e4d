package de.robv.android.xposed;

// Stands in for the Xposed framework, which can't be had here: installing a hook resolves the
// method by reflection, so a wrong name fails as on a device, and keeps the hook in a list. Nothing
// calls the hooks here.

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XposedHelpers {
	// Each entry is {Method, XC_MethodHook}.
	public static final List<Object[]> hooks = new ArrayList<Object[]>();

	// The last argument is the callback, the ones before it the parameter types.
	public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
			Object... parameterTypesAndCallback) throws ReflectiveOperationException {
		int count = parameterTypesAndCallback.length - 1;
		Class<?>[] types = new Class<?>[count];
		for (int i = 0; i < count; i++)
			types[i] = (Class<?>) parameterTypesAndCallback[i];
		Method method = Class.forName(className, false, classLoader).getDeclaredMethod(methodName, types);
		hooks.add(new Object[] {method, (XC_MethodHook) parameterTypesAndCallback[count]});
	}
}
