package com.garnolia.launcher.miui.launcher.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garnolia.launcher.miui.launcher.theme.activities.SettingsActivity;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.FastSearchLayout;
import com.garnolia.launcher.miui.launcher.theme.themeui.BaseThemeActivity;
import com.garnolia.launcher.miui.launcher.theme.views.DigitalClockView;
import com.garnolia.launcher.miui.launcher.theme.widget.WeatherLayout;

import java.util.ArrayList;

/**
 * The home screen: the places of the digital clock (clock_container), the weather widget
 * (weather_container) and the fast search overlay (search_container), and the entries to settings
 * and the theme store.
 */
public class LauncherActivity extends Activity {

	/** Set while a theme is applied and its wallpaper not yet set. */
	public static boolean mShouldChangeWallpaper = false;
	/** Set while a theme or live wallpaper is applied; the home screen is started afresh after. */
	public static boolean mShouldRestart = false;

	private static final int REQUEST_VOICE = 1;

	private WeatherLayout mWeatherLayout;
	private DigitalClockView mClock;

	/** Sets the clock each minute and when the time or its zone changes. */
	private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mClock.setCurrentTime();
		}
	};
	private FastSearchLayout mFastSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		mWeatherLayout = (WeatherLayout) findViewById(R.id.weather_layout);
		mClock = (DigitalClockView) findViewById(R.id.digital_clock);
		ViewGroup searchContainer = (ViewGroup) findViewById(R.id.search_container);
		mFastSearch = (FastSearchLayout) getLayoutInflater().inflate(R.layout.layout_fast_search, searchContainer, false);
		searchContainer.addView(mFastSearch);
		mFastSearch.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mClock.setCurrentTime();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mTimeReceiver, filter);
		mFastSearch.onResume();
		if (LauncherAppState.getInstance().getModel().takeReload()) {
			recreate();
			return;
		}
		mWeatherLayout.load();
		mWeatherLayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mTimeReceiver);
		mFastSearch.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mFastSearch.onStop();
	}

	@Override
	protected void onDestroy() {
		mFastSearch.onDestroy();
		super.onDestroy();
	}

	public void onSettings(View v) {
		Utilities.startActivitySafely(this, new Intent(this, SettingsActivity.class));
	}

	/** The home's search bar opens the fast search overlay. */
	public void onSearch(View v) {
		mFastSearch.show(true);
	}

	public void onThemeStore(View v) {
		Utilities.startActivitySafely(this, new Intent(this, BaseThemeActivity.class));
	}

	/** Asks the speech recognizer for words; onActivityResult hands them to search. */
	public void startVoice() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			startActivityForResult(intent, REQUEST_VOICE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (words != null && !words.isEmpty()) {
				mFastSearch.search(words.get(0));
			}
		}
	}

	/** Shows fresh hot searches in the fast search overlay. */
	public void updateHotSearch() {
		mFastSearch.mHotSearchLayout.bind();
	}
}
