package com.garnolia.launcher.miui.launcher.theme.wallutils;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Hears wallpaper changes. The flags are set just before this app sets a wallpaper; a change made by another app
 * finds them clear and blurs the new wallpaper.
 */
public class WallpaperChangedReceiver extends BroadcastReceiver {

    public static boolean mIsMyWallpaper = false;
    public static boolean mIsMyLWPWallpaper = false;
    public static String mWallpaperPackage;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mIsMyWallpaper || mIsMyLWPWallpaper) {
            mIsMyWallpaper = false;
            mIsMyLWPWallpaper = false;
            return;
        }
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        if (wallpaper instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) wallpaper).getBitmap();
            new BlurWallpaperTask(context, b).execute(true);
        }
    }
}
