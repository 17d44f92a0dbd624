/*
 * Applies a theme or live wallpaper package while a spinning icon and a progress bar are shown,
 * then restarts home. onCreate accepts only the LWP_CHANGE or THEME_CHANGE action, takes the
 * package from the "package" extra or falls back to this app, and sets static flags on
 * LauncherActivity. The Applying task clears caches on the main thread, applies the package in the
 * background, then broadcasts the change; openApp then relaunches home and clears mShouldRestart.
 * Back is ignored, and leaving the screen sends a restart-needed broadcast.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.LauncherActivity;
import com.garnolia.launcher.miui.launcher.theme.LauncherAppState;
import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.utils.SearchDataUtils;
import com.garnolia.launcher.miui.launcher.theme.gdx.LwpManager;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;

public class PluginLoadingActivity extends Activity {

	/**
	 * True for a live wallpaper change; false means a full theme change.
	 */
	private boolean changeLwp = false;
	public static final String EXTRA = "package";
	private String packageName;
	private ProgressBar mProgress;
	private ImageView imgIcon;
	private ObjectAnimator rotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LauncherAppState.setApplicationContext(this);
		setContentView(R.layout.activity_applytheme);
		mProgress = (ProgressBar) findViewById(R.id.progress_applying);
		imgIcon = (ImageView) findViewById(R.id.im_theme_icon);
		String action;
		if (getIntent() != null) {
			action = getIntent().getAction();
		} else {
			action = null;
		}
		if (action != null) {
			// Any other action, or no action at all, closes the screen without applying anything.
			changeLwp = action
					.equals("com.garnolia.launcher.miui.launcher.theme.intent.action.LWP_CHANGE");
			if (((!changeLwp)
					&& !action
							.equals("com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_CHANGE"))) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
		if (getIntent().hasExtra(EXTRA)) {
			packageName = getIntent().getStringExtra(EXTRA);
		}
		// An absent or empty extra falls back to this app's own package.
		if (packageName == null || packageName.length() == 0) {
			packageName = getPackageName();
		}
		// One full turn every 800 ms, repeated until the activity is destroyed.
		rotation = ObjectAnimator.ofFloat(imgIcon,
				View.ROTATION, 0f, 359f);

		rotation.setDuration(800);
		rotation.setRepeatCount(ObjectAnimator.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.start();
		if (changeLwp) {
			((TextView) findViewById(R.id.tv_applying_theme_msg))
					.setText(R.string.po_loading_applying_lw);
		} else {
			// Only a theme change sets this flag, and doInBackground clears it after the theme
			// wallpaper is set.
			LauncherActivity.mShouldChangeWallpaper = true;
		}
		// Stays true until openApp clears it.
		LauncherActivity.mShouldRestart = true;
		new Applying().execute(packageName);
	}

	private class Applying extends AsyncTask<String, Integer, Void> {

		/**
		 * Set when any exception escapes the apply steps. It suppresses the change broadcast in
		 * onPostExecute.
		 */
		private boolean mFailed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final LauncherAppState app = LauncherAppState.getInstance();
			// The icon cache, widget preview database and model are reset only if the app state
			// already holds a context.
			if (app.getContext() != null) {
				app.getIconCache().flush();
				app.recreateWidgetPreviewDb();
				app.getModel().forceReload();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				int versionCode = ThemeUtilities.get().getVersionCode(
						PluginLoadingActivity.this, packageName);
				if (changeLwp) {
					LwpManager.applyLwp(PluginLoadingActivity.this, packageName, versionCode);
				} else {
					// A theme change first resets the stored live wallpaper pack to an empty name.
					AppPref.get().setLWPPack("", 1);
					ThemeManager.reinit(getApplicationContext(), packageName);
					ThemeManager.setWallpaper(PluginLoadingActivity.this, packageName);
					LauncherActivity.mShouldChangeWallpaper = false;
				}
				int i;
				// 100 steps of 20 ms each give about two seconds of progress from 1 to 100, after
				// the apply calls have returned.
				for (i = 0; i < 100; i++) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					publishProgress(i + 1);
				}
				// Saved only after every step above. An exception skips the save and the change
				// broadcast, but onPostExecute still runs and reopens home.
				if (!changeLwp) {
					AppPref.get().setAppThemePackage(packageName, versionCode);
				}
			} catch (Exception e) {
				mFailed = true;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the step count, from 1 to 100, published by the loop.
			mProgress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The first launch only clears the flag. Later runs broadcast the change, limited to
			// this package, when the apply did not fail.
			if (AppPref.get().isAppFirstLaunch()) {
				AppPref.get().setAppFirstLaunch(false);
			}
			else if (!mFailed)
			{
				sendBroadcast(new Intent(changeLwp ? 
					"com.garnolia.launcher.miui.launcher.theme.intent.action.LWP_PACKAGE_CHANGED"
					: "com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_PACKAGE_CHANGED")
				.setPackage(getPackageName()));
			}
			
			// Runs whether or not the apply failed, just before home is reopened.
			SearchDataUtils.get(getApplicationContext()).disconnectAll();
			openApp();
		}

	}

	private void openApp() {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Cleared here, before home is started, on every path through onPostExecute.
		LauncherActivity.mShouldRestart = false;
		// Home is first requested within this app's package. If that start throws, the launcher
		// activity is started by explicit component, and finish runs either way.
		try {
			intent.setPackage("com.garnolia.launcher.miui.launcher.theme");
			startActivity(intent);
		} catch (Exception e) {
			intent.setComponent(new ComponentName(getApplicationContext(),
					LauncherActivity.class));
			startActivity(intent);
		} finally {
			finish();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Stops the infinite animation. rotation is still null when onCreate returned early.
		if (rotation != null) {
			rotation.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The empty override blocks back while the apply is running.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Limited to this package, like the change broadcasts.
		sendBroadcast(new Intent("com.garnolia.launcher.miui.launcher.theme.action.THEME_LOADED_NEED_RESTART").setPackage(getPackageName()));
		super.onUserLeaveHint();
	}

}
