/*
 * Shows current weather (icon glyph, temperature, city, condition) as a tappable panel on the
 * desktop while the desktop-weather preference is on. load checks location permission, then
 * location providers, then data age, and asks WeatherApi for fresh data at most once per thirty
 * minutes. Failures go through setError, which tries cached data and shows the error text only
 * when WeatherApi.setCacheData returns false. Tapping opens WeatherActivity and sets a shared flag
 * that onResume reads to reload the cache. All three loading paths fill the views with the same
 * Fahrenheit-to-Celsius formatting.
 */
package com.garnolia.launcher.miui.launcher.theme.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;
import com.garnolia.launcher.miui.launcher.theme.views.WeatherTextView;
import com.garnolia.launcher.miui.launcher.theme.weather.WeatherActivity;
import com.garnolia.launcher.miui.launcher.theme.weather.model.WeatherResult;
import com.garnolia.launcher.miui.launcher.theme.weather.search.WeatherPreference;
import com.garnolia.launcher.miui.launcher.theme.weather.util.WeatherApi;

import java.util.Locale;

public class WeatherLayout extends FrameLayout implements View.OnClickListener {

    private TextView mWeatherCondition;
    private TextView mWeatherCity;
    private TextView mWeatherTemp;
    private WeatherTextView mWeatherIconText;

    /**
     * Theme colour for all text, read from ThemePref outside the layout editor.
     */
    private int textColor = Color.WHITE;
    /**
     * Same colour at alpha 150 of 255, about 59% opaque, used for the error text.
     */
    private int textColorDisable = Color.WHITE;
    /**
     * Time in milliseconds of the last data shown; the starting 0 makes the first load always
     * refresh.
     */
    private long time = 0;

    public WeatherLayout(Context context) {
        this(context, null);
    }

    public WeatherLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates straight into this layout, so the ids below are found among its children.
        inflate(getContext(), R.layout.layout_weather, this);

        mWeatherIconText = (WeatherTextView) findViewById(R.id.image_cloud);
        mWeatherTemp = (TextView) findViewById(R.id.temp_view);
        mWeatherCity = (TextView) findViewById(R.id.weather_city);
        mWeatherCondition = (TextView) findViewById(R.id.weather_status);

        // The layout editor skips the preference reads and the click handler, keeping the default
        // white text.
        if (!isInEditMode()) {
            textColor = ThemePref.get(context).getWeatherTextColor();
            mWeatherTemp.setTextColor(textColor);
            mWeatherIconText.setTextColor(ThemePref.get(context).getWeatherIconColor());
            mWeatherCity.setTextColor(textColor);
            mWeatherCondition.setTextColor(textColor);
            textColorDisable = Color.argb(150, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            setOnClickListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void load() {
        if (!AppPref.get().isDesktopWeatherInfo()) {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            if (!hasPermission()) {
                setError(getResources().getString(R.string.po_no_locaion_permission));
            } else if (!isLocationEnabled()) {
                setError(getResources().getString(R.string.po_no_locaion));
            } else if (System.currentTimeMillis() - time > 1000 * 60 * 30) {
                refresh(false);
            }
        }
    }

    private void refresh(boolean force) {
        // The force flag is passed through to WeatherApi; load always passes false.
        WeatherApi.loadCurrentWeather(getContext(), WeatherApi.API.OPEN, false, force, new WeatherApi.WeatherListener() {
            @Override
            public void onResponse(WeatherResult response, WeatherApi.API api, boolean newData) {
                // The time is stamped here rather than when the request starts, so a failed
                // request leaves the data counted as stale and the next load retries.
                time = System.currentTimeMillis();

                mWeatherIconText.setText(response.getmIdIconCode());
                mWeatherTemp.setTextColor(textColor);
                boolean metric = WeatherPreference.getTemperatureUnit(getContext()).equals("metric");
                // The API value is treated as Fahrenheit and converted only for metric, e.g. 68.0
                // becomes (68 − 32) × 5 / 9 = 20, then shown with no decimals.
                float temp = (float) (metric ? (response.getTemp() - 32.0) * 5.0 / 9.0 : response.getTemp());
                String tempText = String.format(Locale.getDefault(), "%.0f", temp);
                mWeatherTemp.setText(getResources().getString(R.string.temperature_with_degree, tempText) + (metric ? "C" : "F"));
                mWeatherCity.setText(response.getCityName() + "");
                mWeatherCondition.setText(response.getDescription() + "");
            }

            @Override
            public void onError(String errorMessage) {
                // A non-empty error message leads to a blank error text, and a null or empty one
                // to the no-location message; either way setError first tries the cache.
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    setError("");
                } else {
                    setError(getResources().getString(R.string.po_no_locaion));
                }
            }
        });
    }

    public void onResume() {
        // isWeatherChanged is a static flag shared with WeatherActivity; it is set on tap and
        // cleared here once the cache has been requested, so each visit triggers one reload.
        if (AppPref.get().isDesktopWeatherInfo() && WeatherActivity.isWeatherChanged) {
            loadCache();
            WeatherActivity.isWeatherChanged = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (AppPref.get().isDesktopWeatherInfo()) {
            WeatherActivity.isWeatherChanged = true;
            getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
        }
    }

    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean hasPermission() {
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.
                permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.
                permission.ACCESS_COARSE_LOCATION);
        // Either fine or coarse location permission is enough.
        return hasFineLocationPermission == PackageManager.PERMISSION_GRANTED || hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows cached weather without a network request; errors are ignored and the views keep their
     * current text.
     */
    private void loadCache() {
        WeatherApi.setCacheData(getContext(), new WeatherApi.WeatherListener() {
            @Override
            public void onResponse(WeatherResult weatherResult, WeatherApi.API api, boolean newData) {
                time = System.currentTimeMillis();

                mWeatherIconText.setText(weatherResult.getmIdIconCode());
                mWeatherTemp.setTextColor(textColor);
                boolean metric = WeatherPreference.getTemperatureUnit(getContext()).equals("metric");
                float temp = (float) (metric ? (weatherResult.getTemp() - 32.0) * 5.0 / 9.0 : weatherResult.getTemp());
                String tempText = String.format(Locale.getDefault(), "%.0f", temp);
                mWeatherTemp.setText(getResources().getString(R.string.temperature_with_degree, tempText) + (metric ? "C" : "F"));
                mWeatherCity.setText(weatherResult.getCityName() + "");
                mWeatherCondition.setText(weatherResult.getDescription() + "");
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Cached weather takes precedence over the message: the error is shown only when
     * WeatherApi.setCacheData returns false.
     */
    private void setError(String error) {
        if (!WeatherApi.setCacheData(getContext(), new WeatherApi.WeatherListener() {
            @Override
            public void onResponse(WeatherResult response, WeatherApi.API api, boolean newData) {
                time = System.currentTimeMillis();

                mWeatherIconText.setText(response.getmIdIconCode());
                mWeatherTemp.setTextColor(textColor);
                boolean metric = WeatherPreference.getTemperatureUnit(getContext()).equals("metric");
                float temp = (float) (metric ? (response.getTemp() - 32.0) * 5.0 / 9.0 : response.getTemp());
                String tempText = String.format(Locale.getDefault(), "%.0f", temp);
                mWeatherTemp.setText(getResources().getString(R.string.temperature_with_degree, tempText) + (metric ? "C" : "F"));
                mWeatherCity.setText(response.getCityName() + "");
                mWeatherCondition.setText(response.getDescription() + "");
            }

            @Override
            public void onError(String errorMessage) {

            }
        })) {
            // The dimmed colour marks the temperature field as holding an error; each successful
            // path sets textColor back.
            mWeatherTemp.setTextColor(textColorDisable);
            mWeatherTemp.setText(error);
            mWeatherCity.setText("");
            mWeatherCondition.setText("");
            mWeatherIconText.setText("");
        }
    }
}
