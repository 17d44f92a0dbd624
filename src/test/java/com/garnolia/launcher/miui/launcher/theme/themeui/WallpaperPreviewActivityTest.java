/*
 * Opens the wallpaper preview for a plugin pack installed by another test's helper and waits until
 * both preview images hold bitmaps. It then taps the set button and checks three things: what
 * reached the shadow wallpaper manager, that the home screen was started, and that the activity is
 * finishing. The set bitmap is expected to be as wide as the real display and to keep the
 * preview's colour.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreviewActivityTest {

	/**
	 * Returns the bitmap behind the image view with this id. It gives null while the view has no
	 * drawable, or one that is not a BitmapDrawable, and the polling loop below waits on exactly
	 * that.
	 */
	private static Bitmap shown(Activity activity, int id) {
		ImageView view = (ImageView) activity.findViewById(id);
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void showsPackWallpaperAndBlurThenSetsItAndReturnsHome() throws Exception {
		String pack = PluginLoadingActivityTest.installPack();
		Activity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class,
				new Intent().putExtra("package", pack)).setup().get();
		// Polls up to 200 times with 50 ms pauses, about 10 s, and idles the main looper each
		// round so results posted from background work reach the views. It stops as soon as both
		// images are bitmaps.
		for (int i = 0; i < 200 && (shown(activity, R.id.image_wallpaper) == null
				|| shown(activity, R.id.image_blur) == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap wallpaper = shown(activity, R.id.image_wallpaper), blur = shown(activity, R.id.image_blur);
		assertEquals(0xFF2E7D6B, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
		// Only the blur's width relative to the wallpaper is checked, not its pixels, so any
		// smaller blurred copy passes.
		assertTrue(blur.getWidth() < wallpaper.getWidth());

		activity.findViewById(R.id.btn_set_wallpaper).performClick();
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
		Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(screen.x, set.getWidth());
		assertEquals(0xFF2E7D6B, set.getPixel(0, 0));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}
}
