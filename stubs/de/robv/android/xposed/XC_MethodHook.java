package de.robv.android.xposed;

// Stands in for the Xposed framework, which can't be had here: a hook's callbacks and the state
// of the hooked call they read and change.

public class XC_MethodHook {
	protected void beforeHookedMethod(MethodHookParam param) {}

	protected void afterHookedMethod(MethodHookParam param) {}

	public static class MethodHookParam {
		public Object[] args;
		private Object result;
		private Throwable throwable;

		public Object getResult() {
			return result;
		}

		// The hooked call ends with either a result or a throwable, so setting one clears the other.
		public void setResult(Object result) {
			this.result = result;
			this.throwable = null;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		public void setThrowable(Throwable throwable) {
			this.throwable = throwable;
			this.result = null;
		}
	}
}
