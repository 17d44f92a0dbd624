package com.garnolia.launcher.miui.launcher.theme.weather.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnolia.launcher.miui.launcher.theme.R;

/**
 * Weather settings: the temperature unit and the weather server's base URL.
 */
public class WeatherPreference {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weather_pref", Context.MODE_PRIVATE);
    }

    /** "metric" (degrees Celsius) or "imperial" (degrees Fahrenheit). */
    public static String getTemperatureUnit(Context context) {
        return prefs(context).getString("temperature_unit", "metric");
    }

    public static void setTemperatureUnit(Context context, String unit) {
        prefs(context).edit().putString("temperature_unit", unit).apply();
    }

    /** The string resource weather_server_url unless the preference "weather_server_url" is set. */
    public static String getServerUrl(Context context) {
        return prefs(context).getString("weather_server_url", context.getString(R.string.weather_server_url));
    }
}
