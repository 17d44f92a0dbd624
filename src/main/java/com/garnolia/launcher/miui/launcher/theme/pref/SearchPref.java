/*
 * Keeps the fast search overlay's settings and the set of hidden apps in the private preferences
 * file "search_pref" through one instance per application context. getBool and setBool reach any
 * boolean key by name, for callers' one-time flags. The named getters fix both their keys and
 * their defaults.
 */
package com.garnolia.launcher.miui.launcher.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the fast search overlay and its one-time flags.
 */
public class SearchPref {

	private static SearchPref sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;

	private SearchPref(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("search_pref", Context.MODE_PRIVATE);
	}

	public static synchronized SearchPref get(Context context) {
		Context app = context.getApplicationContext();
		// The instance is rebuilt when the application context differs from the cached one.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new SearchPref(app);
		}
		return sInstance;
	}

	/**
	 * Null until get(Context) has run once.
	 */
	public static SearchPref get() {
		return sInstance;
	}

	public boolean getBool(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	public void setBool(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public boolean isEnabledKeyboardWorkaround() {
		return mPrefs.getBoolean("keyboard_workaround", false);
	}

	public boolean displayKeyboardOnStart() {
		return mPrefs.getBoolean("keyboard_on_start", true);
	}

	/** Package names of the apps hidden from the app list and search. */
	public Set<String> getHiddenApps() {
		// Returns a new HashSet, so callers can edit it and pass it back to setHiddenApps. With no
		// stored set the result is empty.
		return new HashSet<>(mPrefs.getStringSet("hidden_apps", Collections.<String>emptySet()));
	}

	public void setHiddenApps(Set<String> apps) {
		mPrefs.edit().putStringSet("hidden_apps", apps).apply();
	}

	public void setEnabledKeyboardWorkaround(boolean value) {
		mPrefs.edit().putBoolean("keyboard_workaround", value).apply();
	}

	public void setDisplayKeyboardOnStart(boolean value) {
		mPrefs.edit().putBoolean("keyboard_on_start", value).apply();
	}
}
