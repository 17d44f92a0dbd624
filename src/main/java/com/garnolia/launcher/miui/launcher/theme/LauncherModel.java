package com.garnolia.launcher.miui.launcher.theme;

/**
 * What the home screen shows; forceReload makes the home screen build itself again when it resumes.
 */
public class LauncherModel {

	private boolean mStale;

	public synchronized void forceReload() {
		mStale = true;
	}

	/** True once after forceReload. */
	synchronized boolean takeReload() {
		boolean stale = mStale;
		mStale = false;
		return stale;
	}
}
