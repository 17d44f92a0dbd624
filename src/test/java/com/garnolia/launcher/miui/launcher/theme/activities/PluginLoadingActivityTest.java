/*
 * Tests PluginLoadingActivity applying a theme pack or a live wallpaper pack named by the package
 * extra. installPack fakes an installed pack whose Resources are this app's own, so lookups made
 * under the pack's name find this app's resources. apply starts the activity with an action, polls
 * the main looper until the activity finishes, then waits for AsyncTask's serial executor to
 * drain. The tests then check the wallpaper, the files written, the stored preferences, the icon
 * mapping in ThemeManager and that home was started.
 */
package com.garnolia.launcher.miui.launcher.theme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ProgressBar;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.gdx.LwpManager;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginLoadingActivityTest {

	/**
	 * Action prefix; the tests append THEME_CHANGE or LWP_CHANGE to it.
	 */
	public static final String ACTION = "com.garnolia.launcher.miui.launcher.theme.intent.action.";

	/** A theme / live wallpaper pack, installed, whose resources and assets are this app's, under its own name. */
	public static String installPack() {
		Application app = RuntimeEnvironment.getApplication();
		final Resources own = app.getResources();
		final String ownPackage = app.getPackageName();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.themepack";
		// versionCode 7 is the value the theme test later finds stored as app_theme_version.
		info.versionCode = 7;
		shadowOf(app.getPackageManager()).installPackage(info);
		// ShadowPackageManager.resources supplies the Resources the shadow returns for that
		// package. The anonymous subclass sends every getIdentifier call to this app's package,
		// whatever package it names, so resource names resolve to this app's ids.
		ShadowPackageManager.resources.put(info.packageName,
				new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
					@Override
					public int getIdentifier(String name, String type, String pkg) {
						return own.getIdentifier(name, type, ownPackage);
					}
				});
		return info.packageName;
	}

	/** Starts the activity and runs the main looper until it finishes and the background work is done. */
	public static Activity apply(String action, String pack) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(PluginLoadingActivity.class,
				new Intent(action).putExtra("package", pack)).setup().get();
		// Polling gives background threads real time to work: up to 400 rounds of 25 ms, about 10
		// seconds, with the main looper idled each round so posted results run.
		for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		// The blur task queued behind the apply has run once this does.
		CountDownLatch queued = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so this latch task runs
		// only after everything queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		assertTrue(queued.await(10, TimeUnit.SECONDS));
		return activity;
	}

	@Test
	public void applyThemeSetsWallpaperAndIconsAndReturnsHome() throws Exception {
		String pack = installPack();
		Activity activity = apply(ACTION + "THEME_CHANGE", pack);

		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_applying)).getProgress());
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
		// The shadow keeps the bitmap set as the system wallpaper. Its size must equal the
		// display's real size, and its centre pixel must be one exact ARGB value.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(screen.x, wallpaper.getWidth());
		assertEquals(screen.y, wallpaper.getHeight());
		assertEquals(0xFF2E7D6B, wallpaper.getPixel(screen.x / 2, screen.y / 2));
		assertTrue(new File(activity.getFilesDir(), "blur_wallpaper.png").length() > 0);
		assertEquals(pack, AppPref.get().getAppThemePackage());
		// The value is read straight from the app_pref file, so the key name is checked along with
		// the value.
		assertEquals(7, activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("app_theme_version", 0));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// Against a blank 48 by 48 default icon, the Settings component gets a new themed bitmap,
		// while an unrelated component gets the very same object back.
		Bitmap def = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Bitmap themed = ThemeManager.get().load(def,
				new ComponentName("com.android.settings", "com.android.settings.Settings"));
		assertNotSame(def, themed);
		assertEquals(0xFF3F51B5, themed.getPixel(24, 24));
		assertSame(def, ThemeManager.get().load(def, new ComponentName("com.other", "com.other.Main")));
	}

	@Test
	public void applyLiveWallpaperCopiesDataAndStoresPack() throws Exception {
		String pack = installPack();
		// Before the apply, no live wallpaper counts as applied.
		assertFalse(LwpManager.hasLwpApplied(RuntimeEnvironment.getApplication()));
		Activity activity = apply(ACTION + "LWP_CHANGE", pack);

		// The pack's data files are expected under files/lwp/data.
		File data = new File(activity.getFilesDir(), "lwp/data");
		assertTrue(new File(data, "particlestar.pa").isFile());
		assertTrue(new File(data, "wallpaper.jpg").isFile());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		int pixel = wallpaper.getPixel(10, 10);
		// At (10, 10) only a loose colour range is checked: blue above 100 and red below 60.
		assertTrue(Color.blue(pixel) > 100 && Color.red(pixel) < 60);
		assertEquals(pack, AppPref.get().getLWPPack());
		assertEquals("particle", activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("lwp_pack_type", null));
		assertTrue(LwpManager.hasLwpApplied(activity));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
