/*
 * Re-shows the shared toast from SystemUtils on every tick until the countdown ends, so that toast
 * must be set before start is called.
 */
package de.peldevel.apk.unbelovedhosts.system;

import android.os.CountDownTimer;

class ToastCountdown extends CountDownTimer {
	ToastCountdown(long dur, long interval) {
		super(dur, interval);
	}

	@Override public void onFinish () {}

	@Override public void onTick(long millisUntilFinished) { SystemUtils.toast.show(); }
}
