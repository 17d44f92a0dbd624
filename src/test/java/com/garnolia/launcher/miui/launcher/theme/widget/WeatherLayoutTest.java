/*
 * Hosts the weather widget in a bare activity and points it, through a preference, at a local HTTP
 * weather server built from a temporary places file, with a network location fix set up in the
 * shadow location manager. Every check goes through load(), which makes a fresh widget, starts its
 * request and pumps the main looper until a temperature shows or the widget is hidden. The tests
 * cover the nearest place and unit, hiding through a preference, messages when permission or
 * location is missing, fallback to cached weather, and the unit chosen in the detail activity.
 */
package com.garnolia.launcher.miui.launcher.theme.widget;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.weather.WeatherActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import weatherserver.WeatherServer;

/** The desktop weather widget, hosted in a plain activity, against the stand-in weather server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLayoutTest {

	private HttpServer mServer;
	private Application mApp;
	private LocationManager mLocation;
	private Activity mHost;

	@Before
	public void setUp() throws Exception {
		File places = File.createTempFile("places", ".txt");
		places.deleteOnExit();
		// Each line holds name, latitude, longitude, temperature, condition, humidity and
		// description, separated by semicolons. The temperatures read as Fahrenheit: Oslo's 30.2
		// shows as -1°C, since (30.2 − 32) × 5/9 = −1, and later as 30°F.
		Files.write(places.toPath(), "Lyon;45.76;4.84;68;clear;40;clear sky\nOslo;59.91;10.75;30.2;snow;85;light snow\n".getBytes("UTF-8"));
		// Port 0 lets the system choose a free port, and the real port is read back from the
		// server address for the URL preference.
		mServer = WeatherServer.start(0, places.getPath());
		mApp = RuntimeEnvironment.getApplication();
		mApp.getSharedPreferences("weather_pref", Context.MODE_PRIVATE).edit()
				.putString("weather_server_url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/").commit();
		shadowOf(mApp).grantPermissions(ACCESS_FINE_LOCATION);
		mLocation = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(NETWORK_PROVIDER);
		// This fix is much nearer Oslo (59.91, 10.75) than Lyon (45.76, 4.84), so the widget is
		// expected to pick Oslo.
		here.setLatitude(58.5);
		here.setLongitude(9.8);
		here.setTime(System.currentTimeMillis());
		shadowOf(mLocation).setProviderEnabled(NETWORK_PROVIDER, true);
		shadowOf(mLocation).setLastKnownLocation(NETWORK_PROVIDER, here);
		mHost = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void showsTheNearestPlaceInTheChosenUnitAndHidesWhenOff() throws Exception {
		WeatherLayout weather = load();
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals("-1°C", text(weather, R.id.temp_view));
		assertEquals("Oslo", text(weather, R.id.weather_city));
		assertEquals("light snow", text(weather, R.id.weather_status));
		assertEquals("\u2744", text(weather, R.id.image_cloud));

		// With the desktop weather preference off, a newly loaded widget is invisible, and load()
		// then stops polling at once.
		mApp.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putBoolean("desktop_weather", false).commit();
		assertEquals(View.INVISIBLE, load().getVisibility());
	}

	@Test
	public void withoutPermissionOrLocationShowsTheCacheOrTheMessage() throws Exception {
		shadowOf(mApp).denyPermissions(ACCESS_FINE_LOCATION);
		assertEquals(mApp.getString(R.string.po_no_locaion_permission), text(load(), R.id.temp_view));
		shadowOf(mApp).grantPermissions(ACCESS_FINE_LOCATION);
		shadowOf(mLocation).setProviderEnabled(GPS_PROVIDER, false);
		shadowOf(mLocation).setProviderEnabled(NETWORK_PROVIDER, false);
		assertEquals(mApp.getString(R.string.po_no_locaion), text(load(), R.id.temp_view));
		// Providers on but no fix yet.
		shadowOf(mLocation).setProviderEnabled(GPS_PROVIDER, true);
		assertEquals(mApp.getString(R.string.po_no_locaion), text(load(), R.id.temp_view));

		// Once one request has succeeded, later loads keep showing Oslo even with both providers
		// off and then without permission, so the widget is expected to fall back to the weather
		// it stored.
		shadowOf(mLocation).setProviderEnabled(NETWORK_PROVIDER, true);
		assertEquals("Oslo", text(load(), R.id.weather_city));
		shadowOf(mLocation).setProviderEnabled(GPS_PROVIDER, false);
		shadowOf(mLocation).setProviderEnabled(NETWORK_PROVIDER, false);
		assertEquals("Oslo", text(load(), R.id.weather_city));
		shadowOf(mApp).denyPermissions(ACCESS_FINE_LOCATION);
		assertEquals("Oslo", text(load(), R.id.weather_city));

		// A failed request after the cache went stale still shows the cached weather.
		shadowOf(mApp).grantPermissions(ACCESS_FINE_LOCATION);
		shadowOf(mLocation).setProviderEnabled(NETWORK_PROVIDER, true);
		// A stored time of 0 makes the cached weather as old as it can be, and stopping the server
		// makes the refresh fail.
		mApp.getSharedPreferences("weather_cache", Context.MODE_PRIVATE).edit().putLong("time", 0).commit();
		mServer.stop(0);
		assertEquals("-1°C", text(load(), R.id.temp_view));
	}

	@Test
	public void tapOpensWeatherActivityWhoseUnitChangesTheWidgetOnReturn() throws Exception {
		WeatherLayout weather = load();
		weather.performClick();
		Intent started = shadowOf(mHost).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());

		// The intent the widget started is fed to a real WeatherActivity, so the detail screen
		// reads the same server and preferences.
		ActivityController<WeatherActivity> detail = Robolectric.buildActivity(WeatherActivity.class, started).setup();
		assertEquals("Humidity 85%", ((TextView) detail.get().findViewById(R.id.weather_humidity)).getText().toString());
		detail.get().findViewById(R.id.unit_fahrenheit).performClick();
		assertEquals("30°F", ((TextView) detail.get().findViewById(R.id.weather_temp)).getText().toString());
		detail.pause().stop().destroy();

		// onResume is called by hand because the host activity never paused; the widget must then
		// read the Fahrenheit choice made in the detail screen.
		weather.onResume();
		assertEquals("30°F", text(weather, R.id.temp_view));
	}

	/** A new widget in the host, loaded as the home screen does, once its answer (if any) has come. */
	private WeatherLayout load() throws InterruptedException {
		WeatherLayout weather = new WeatherLayout(mHost);
		mHost.setContentView(weather);
		weather.load();
		// Polls up to 500 times with 10 ms pauses, about 5 s, and idles the main looper so the
		// background answer reaches the views. Either a hidden widget or any temperature text ends
		// the wait early.
		for (int i = 0; i < 500 && weather.getVisibility() == View.VISIBLE && text(weather, R.id.temp_view).isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return weather;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
