/*
 * Shows the current weather and lets the user pick Celsius or Fahrenheit. onCreate binds the views
 * and asks for location access if neither location permission is held. It then requests weather
 * with cache fallback, and WeatherApi answers through onResponse or onError. onResponse keeps the
 * result in mResult, so a unit change can redraw it without a new request. Every redraw raises
 * isWeatherChanged.
 */
package com.garnolia.launcher.miui.launcher.theme.weather;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.views.WeatherTextView;
import com.garnolia.launcher.miui.launcher.theme.weather.model.WeatherResult;
import com.garnolia.launcher.miui.launcher.theme.weather.search.WeatherPreference;
import com.garnolia.launcher.miui.launcher.theme.weather.util.WeatherApi;

import java.util.Locale;

/**
 * The current weather in detail and the choice of the temperature unit. Asks for the location permission
 * when it is missing.
 */
public class WeatherActivity extends Activity implements WeatherApi.WeatherListener, RadioGroup.OnCheckedChangeListener {

    /** Set when the weather or its unit may have changed; the desktop widget reloads its cache on resume. */
    public static boolean isWeatherChanged = false;

    private WeatherTextView mIcon;
    private TextView mTemp;
    private TextView mCity;
    private TextView mStatus;
    private TextView mHumidity;
    private WeatherResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        mIcon = (WeatherTextView) findViewById(R.id.weather_icon);
        mTemp = (TextView) findViewById(R.id.weather_temp);
        mCity = (TextView) findViewById(R.id.weather_city);
        mStatus = (TextView) findViewById(R.id.weather_status);
        mHumidity = (TextView) findViewById(R.id.weather_humidity);
        RadioGroup units = (RadioGroup) findViewById(R.id.weather_unit);
        // The saved unit is checked before the listener is attached, so this does not write the
        // preference back.
        units.check(WeatherPreference.getTemperatureUnit(this).equals("metric") ? R.id.unit_celsius : R.id.unit_fahrenheit);
        units.setOnCheckedChangeListener(this);
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        // Not forced, so a cached result under 30 minutes old is delivered at once, inside this
        // call; the views must therefore be bound above.
        WeatherApi.loadCurrentWeather(this, WeatherApi.API.OPEN, true, false, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads, forced past the cache, whatever the request code or the user's answer.
        WeatherApi.loadCurrentWeather(this, WeatherApi.API.OPEN, true, true, this);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        WeatherPreference.setTemperatureUnit(this, checkedId == R.id.unit_celsius ? "metric" : "imperial");
        // Before the first answer, only the preference is saved.
        if (mResult != null) {
            show();
        }
    }

    @Override
    public void onResponse(WeatherResult result, WeatherApi.API api, boolean newData) {
        mResult = result;
        show();
    }

    @Override
    public void onError(String errorMessage) {
        // A non-null message means the request or parsing failed. Null means no location, and the
        // text chosen depends on whether permission is held.
        mCity.setText(errorMessage != null ? R.string.weather_error
                : hasPermission() ? R.string.po_no_locaion : R.string.po_no_locaion_permission);
    }

    private void show() {
        isWeatherChanged = true;
        boolean metric = WeatherPreference.getTemperatureUnit(this).equals("metric");
        // The server gives Fahrenheit: 68 becomes (68 - 32) * 5 / 9 = 20, and %.0f rounds, so 70
        // shows as 21.
        double temp = metric ? (mResult.getTemp() - 32.0) * 5.0 / 9.0 : mResult.getTemp();
        mIcon.setText(mResult.getmIdIconCode());
        mTemp.setText(getString(R.string.temperature_with_degree, String.format(Locale.getDefault(), "%.0f", temp)) + (metric ? "C" : "F"));
        mCity.setText(mResult.getCityName());
        mStatus.setText(mResult.getDescription());
        mHumidity.setText(getString(R.string.weather_humidity, mResult.getHumidity()));
    }
}
