package com.garnolia.launcher.miui.launcher.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The home screen: the place of the digital clock (clock_container), of the weather widget (weather_container) and of
 * the fast search overlay (search_container), and the entries to settings and the theme store.
 */
public class LauncherActivity extends Activity {

	/** Set while a theme is applied and its wallpaper not yet set. */
	public static boolean mShouldChangeWallpaper = false;
	/** Set while a theme or live wallpaper is applied; the home screen is started afresh after. */
	public static boolean mShouldRestart = false;

	private static final int REQUEST_VOICE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LauncherAppState.getInstance().getModel().takeReload()) {
			recreate();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the home screen.
	}

	public void onSettings(View v) {
		Utilities.startActivitySafely(this, new Intent().setClassName(this,
				getPackageName() + ".activities.SettingsActivity"));
	}

	public void onThemeStore(View v) {
		Utilities.startActivitySafely(this, new Intent().setClassName(this,
				getPackageName() + ".themeui.BaseThemeActivity"));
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
				search(words.get(0));
			}
		}
	}

	/** Searches the spoken words; the fast search overlay in search_container takes them. */
	public void search(String words) {
	}

	/** Shows fresh hot searches; the fast search overlay fills them. */
	public void updateHotSearch() {
	}
}
