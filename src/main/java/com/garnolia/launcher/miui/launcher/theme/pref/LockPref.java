/*
 * Stores the hidden-apps lock settings in the private preferences file "lock_pref" through one
 * instance per application context. Getters fall back to defaults for keys never written, and
 * setters write asynchronously with apply().
 */
package com.garnolia.launcher.miui.launcher.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock guarding hidden apps: its mode (0 none, 1 passcode, 2 pattern) and the pattern's options.
 */
public class LockPref {

	private static LockPref sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;

	private LockPref(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
	}

	public static synchronized LockPref get(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the cached instance, whose preferences belong
		// to the old one.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new LockPref(app);
		}
		return sInstance;
	}

	/**
	 * Null until get(Context) has run once.
	 */
	public static LockPref get() {
		return sInstance;
	}

	public int getLockMode() {
		// With nothing stored the mode is 0, meaning no lock.
		return mPrefs.getInt("lock_mode", 0);
	}

	public boolean isPatternHidden() {
		return mPrefs.getBoolean("pattern_hidden", false);
	}

	public boolean isVibrationEnabled() {
		return mPrefs.getBoolean("vibration", true);
	}

	public void setLockMode(int value) {
		mPrefs.edit().putInt("lock_mode", value).apply();
	}

	public void setPatternHidden(boolean value) {
		mPrefs.edit().putBoolean("pattern_hidden", value).apply();
	}

	public void setVibrationEnabled(boolean value) {
		mPrefs.edit().putBoolean("vibration", value).apply();
	}
}
