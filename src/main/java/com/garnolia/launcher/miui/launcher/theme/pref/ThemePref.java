/*
 * Holds home-screen look settings in the private preferences file "theme_pref". init copies a
 * theme's widget colours into it. The colour getters read them back and fall back to white, or a
 * translucent black shadow, when the theme gave none. One instance is cached per application
 * context, and init goes through get(Context), so calling init also creates that instance.
 */
package com.garnolia.launcher.miui.launcher.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeModel;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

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

	/** Takes the widget colours the theme defines (color resources of the same names); defaults for the rest. */
	public static void init(Context context, ThemeModel theme) {
		Resources res = theme == null ? null : theme.getResourcesOrNull();
		SharedPreferences.Editor editor = get(context).mPrefs.edit();
		for (String key : new String[] {"clock_time_color", "clock_time_shadow_color", "weather_text_color",
				"weather_icon_color"}) {
			int id = ThemeImage.getIdentifier(res, key, "color", theme == null ? null : theme.getPackageName());
			// An id of 0 means the theme defines no such colour. Removing the key makes the getter
			// return its default instead of a previous theme's colour.
			if (id != 0) {
				editor.putInt(key, res.getColor(id));
			} else {
				editor.remove(key);
			}
		}
		// All four keys go out in one apply(), so readers see the new colour set together.
		editor.apply();
	}

	public static ThemePref get() {
		return sInstance;
	}

	public boolean getWorkspaceParticle() {
		return mPrefs.getBoolean("workspace_particle", true);
	}

	public int getClockTimeColor() {
		return mPrefs.getInt("clock_time_color", 0xFFFFFFFF);
	}

	public int getClockTimeShadowColor() {
		// 0x66000000 is black with alpha 0x66 (102 of 255, about 40% opaque).
		return mPrefs.getInt("clock_time_shadow_color", 0x66000000);
	}

	public int getWeatherTextColor() {
		return mPrefs.getInt("weather_text_color", 0xFFFFFFFF);
	}

	public int getWeatherIconColor() {
		return mPrefs.getInt("weather_icon_color", 0xFFFFFFFF);
	}

	public void setWorkspaceParticle(boolean value) {
		mPrefs.edit().putBoolean("workspace_particle", value).apply();
	}
}
