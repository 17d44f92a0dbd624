package com.garnolia.launcher.miui.launcher.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Look of the home screen: the workspace particle effect and the colours of the clock and weather widgets.
 */
public class ThemePref {

	private static ThemePref sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;

	private ThemePref(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE);
	}

	public static synchronized ThemePref get(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new ThemePref(app);
		}
		return sInstance;
	}

	public static ThemePref get() {
		return sInstance;
	}

	public boolean getWorkspacePartcle() {
		return mPrefs.getBoolean("workspace_particle", true);
	}

	public int getClockTimeColor() {
		return mPrefs.getInt("clock_time_color", 0xFFFFFFFF);
	}

	public int getClockTimeShadowColor() {
		return mPrefs.getInt("clock_time_shadow_color", 0x66000000);
	}

	public int getWeatherTextColor() {
		return mPrefs.getInt("weather_text_color", 0xFFFFFFFF);
	}

	public int getWeatherIconColor() {
		return mPrefs.getInt("weather_icon_color", 0xFFFFFFFF);
	}

	public void setWorkspacePartcle(boolean value) {
		mPrefs.edit().putBoolean("workspace_particle", value).apply();
	}
}
