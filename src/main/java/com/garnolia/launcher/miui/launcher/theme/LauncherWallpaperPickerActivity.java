package com.garnolia.launcher.miui.launcher.theme;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The wallpaper size the home screen asks for.
 */
public class LauncherWallpaperPickerActivity {

	/** Twice the short side of the screen, at least the long side, wide; the long side high. */
	public static Point getDefaultWallpaperSize(Resources res, WindowManager windowManager) {
		Point realSize = new Point();
		windowManager.getDefaultDisplay().getRealSize(realSize);
		int maxDim = Math.max(realSize.x, realSize.y);
		int minDim = Math.min(realSize.x, realSize.y);
		return new Point(Math.max(2 * minDim, maxDim), maxDim);
	}
}
