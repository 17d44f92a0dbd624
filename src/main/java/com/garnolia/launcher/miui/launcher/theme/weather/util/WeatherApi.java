/*
 * Fetches the current weather for the newest last-known device location from a configurable
 * server. It caches the raw JSON with its fetch time in private preferences. loadCurrentWeather
 * may answer synchronously from that cache, or on the UI thread in onPostExecute after a
 * background HTTP request; each call ends in one listener callback. setCacheData is the shared
 * path that turns the cached JSON back into a WeatherResult.
 */
package com.garnolia.launcher.miui.launcher.theme.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.garnolia.launcher.miui.launcher.theme.weather.model.WeatherResult;
import com.garnolia.launcher.miui.launcher.theme.weather.search.WeatherPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the current weather at the last known location from the weather server and keeps the last answer.
 */
public class WeatherApi {

    public enum API {
        OPEN
    }

    public interface WeatherListener {
        /** newData is false when the result comes from the cache. */
        void onResponse(WeatherResult result, API api, boolean newData);

        /** null when no location is known. */
        void onError(String errorMessage);
    }

    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long CACHE_AGE = 30 * 60 * 1000;

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences("weather_cache", Context.MODE_PRIVATE);
    }

    /**
     * Without force, a cached result younger than 30 minutes is delivered instead of a request. With
     * cacheOnError, a failure delivers the cached result, if there is one, instead of onError.
     */
    public static void loadCurrentWeather(final Context context, final API api, final boolean cacheOnError, boolean force, final WeatherListener listener) {
        // With no cache, the stored time defaults to 0, so the age is huge and the request goes
        // ahead. setCacheData runs only when the age test passes, and a corrupt cache also falls
        // through to the network.
        if (!force && System.currentTimeMillis() - cache(context).getLong("time", 0) < CACHE_AGE && setCacheData(context, listener)) {
            return;
        }
        Location location = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Takes the most recent fix among the enabled providers. Without location permission,
            // getLastKnownLocation throws SecurityException, which leaves location null.
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
        }
        if (location == null) {
            if (!cacheOnError || !setCacheData(context, listener)) {
                listener.onError(null);
            }
            return;
        }
        // The base URL is joined with no separator, so it must end in a slash; lat 52.5 and lon
        // 13.4 append weather?lat=52.5&lon=13.4.
        final String url = WeatherPreference.getServerUrl(context) + "weather?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        new AsyncTask<Void, Void, String>() {
            private String mError;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read are each capped at 15 s; a timeout is an IOException and
                    // ends in the error path below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    return out.toString("UTF-8");
                } catch (IOException e) {
                    mError = e.toString();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        // Parsed before caching, so a body that is not valid weather JSON never
                        // replaces the stored one.
                        WeatherResult result = new WeatherResult(new JSONObject(json));
                        cache(context).edit().putString("json", json).putLong("time", System.currentTimeMillis()).apply();
                        listener.onResponse(result, api, true);
                        return;
                    }
                } catch (JSONException e) {
                    mError = e.toString();
                }
                // Reached after an IOException (json null) or a JSONException. Either way mError
                // is non-null, which lets onError tell a failure from a missing location.
                if (!cacheOnError || !setCacheData(context, listener)) {
                    listener.onError(mError);
                }
            }
        }.execute();
    }

    /** Delivers the cached result; false when there is none. */
    public static boolean setCacheData(Context context, WeatherListener listener) {
        String json = cache(context).getString("json", null);
        if (json == null) {
            return false;
        }
        try {
            // Always reports OPEN and newData false. The cache time is not refreshed, so a cached
            // answer does not extend its own freshness.
            listener.onResponse(new WeatherResult(new JSONObject(json)), API.OPEN, false);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
