/*
 * Reads and writes three booleans in the private preferences file news_cards, one getter and
 * setter per flag, each with its own default when unset. The setters use apply, so the disk write
 * is asynchronous, but later reads in this process see the new value at once.
 */
package com.garnolia.launcher.miui.launcher.theme.feed.request;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which header cards the feed shows: weather and trends by default, the opt-out off.
 */
public class NewsDbHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("news_cards", Context.MODE_PRIVATE);
	}

	public static boolean showWeather(Context context) {
		return prefs(context).getBoolean("show_weather", true);
	}

	public static boolean showTrends(Context context) {
		return prefs(context).getBoolean("show_trends", true);
	}

	public static boolean showOpted(Context context) {
		return prefs(context).getBoolean("show_opted", false);
	}

	public static void setShowWeather(Context context, boolean show) {
		prefs(context).edit().putBoolean("show_weather", show).apply();
	}

	public static void setShowTrends(Context context, boolean show) {
		prefs(context).edit().putBoolean("show_trends", show).apply();
	}

	public static void setShowOpted(Context context, boolean show) {
		prefs(context).edit().putBoolean("show_opted", show).apply();
	}
}
