package com.garnolia.launcher.miui.launcher.theme.weather.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current weather of a place as the weather server answers it.
 */
public class WeatherResult {

    private final String mIdIconCode;
    private final double mTemp;
    private final String mCityName;
    private final String mDescription;
    private final int mHumidity;

    public WeatherResult(JSONObject json) throws JSONException {
        mCityName = json.getString("name");
        mDescription = json.getString("description");
        mTemp = json.getDouble("temp");
        mHumidity = json.getInt("humidity");
        String condition = json.getString("condition");
        // Unicode weather symbols, drawn by the weather font.
        if (condition.equals("clear")) {
            mIdIconCode = "\u2600";
        } else if (condition.equals("rain")) {
            mIdIconCode = "\u2614";
        } else if (condition.equals("snow")) {
            mIdIconCode = "\u2744";
        } else if (condition.equals("thunder")) {
            mIdIconCode = "\u26C8";
        } else {
            mIdIconCode = "\u2601";
        }
    }

    /** The icon as a glyph of the weather font. */
    public String getmIdIconCode() {
        return mIdIconCode;
    }

    /** Degrees Fahrenheit. */
    public double getTemp() {
        return mTemp;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getDescription() {
        return mDescription;
    }

    /** Percent. */
    public int getHumidity() {
        return mHumidity;
    }
}
