/*
 * Runs ServiceLocator.getService() once and discards any Throwable it raises.
 */
package de.peldevel.apk.unbelovedhosts;

class BootTask implements Runnable {
	@Override
	public void run() {
		try {
			ServiceLocator.getService();
		} catch (Throwable e) {
		}
	}
}
