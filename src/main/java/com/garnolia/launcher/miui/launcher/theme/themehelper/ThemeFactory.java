package com.garnolia.launcher.miui.launcher.theme.themehelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

/**
 * Reads theme packages (this app's own package is the default theme) through the PackageManager.
 */
public class ThemeFactory {

    /** null when the package is not installed. */
    public static ThemeModel loadAndGetIconPack(Context context, String packageName) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            return new ThemeModel(res, packageName, getWallpaperName(res, packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bitmap getWallpaperOfPackage(Context context, String packageName) {
        ThemeModel theme = loadAndGetIconPack(context, packageName);
        return theme == null ? null : theme.getWallpaperBitmap();
    }

    public static String getWallpaperName(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return getWallpaperName(context.getPackageManager().getResourcesForApplication(packageName), packageName);
    }

    /** The drawable the theme's string theme_wallpaper names; home_wallpaper when it names none. */
    private static String getWallpaperName(Resources res, String packageName) {
        int id = ThemeImage.getIdentifier(res, "theme_wallpaper", "string", packageName);
        return id == 0 ? "home_wallpaper" : res.getString(id);
    }
}
