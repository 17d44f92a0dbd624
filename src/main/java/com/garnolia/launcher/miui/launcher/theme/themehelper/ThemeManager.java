/*
 * Keeps one process-wide ThemeManager that holds the loaded theme model and the package it came
 * from, and serves icons, wallpaper and resources from that model. init, reinit, reset and
 * resetToDefault all go through loadTheme, which skips reloading when the package is unchanged and
 * records the package in loadedPackage. reset and resetToDefault broadcast package-scoped intents
 * only when that load succeeds. The static wallpaper helpers scale a bitmap to the display's real
 * size, set it through WallpaperManager and start a blur task, raising
 * WallpaperChangedReceiver.mIsMyWallpaper first. The dimension helpers save a desired wallpaper
 * size in shared preferences and suggest it only when it differs from the current desired minimum.
 */
package com.garnolia.launcher.miui.launcher.theme.themehelper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.WindowManager;

import com.garnolia.launcher.miui.launcher.theme.LauncherAppState;
import com.garnolia.launcher.miui.launcher.theme.LauncherWallpaperPickerActivity;
import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivity;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;
import com.garnolia.launcher.miui.launcher.theme.thstore.ThemeUtilities;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;
import com.garnolia.launcher.miui.launcher.theme.wallutils.BlurWallpaperTask;
import com.garnolia.launcher.miui.launcher.theme.wallutils.WallpaperChangedReceiver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the currently loaded theme and applies its wallpaper.
 */
public class ThemeManager {
    /**
     * Keys under which updateWallpaperDimensions stores the size that suggestWallpaperDimension
     * reads back.
     */
    public static final String WALLPAPER_WIDTH_KEY = "wallpaper.width";
    public static final String WALLPAPER_HEIGHT_KEY = "wallpaper.height";



    /**
     * Sets the bitmap, scaled to the screen size, as wallpaper and starts a blur task for it.
     *
     * @param activity
     * @param b
     */
    public static void setWallpaperBitmap(Activity activity, Bitmap b) {
        // getRealSize includes the system bars, so the wallpaper is sized to the full physical
        // display.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        int mImageHeight = size.y;
        int mImageWidth = size.x;

        Log.e("setWallpaperBitmap", "wallpaper" + activity.getClass().getName());
        try {
            // The shared static flag on the receiver is raised before setBitmap causes the
            // wallpaper change.
            WallpaperChangedReceiver.mIsMyWallpaper = true;
             // extractThumbnail scales the bitmap and then crops its centre to exactly the display
             // size. For example, a 2000x1000 bitmap on a 1080x1920 screen is scaled to about
             // 3840x1920, then cropped to its central 1080x1920.
             Bitmap b1 = ThumbnailUtils.extractThumbnail(b, mImageWidth , mImageHeight);
            WallpaperManager wm = WallpaperManager.getInstance(activity);
            wm.setBitmap(b1);
            wm.suggestDesiredDimensions(mImageWidth , mImageHeight);
            BlurWallpaperTask blurTask = new BlurWallpaperTask(activity, b1);
            blurTask.execute(true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input bitmap is recycled whether or not setting succeeds, so the caller must not
            // use it afterwards.
            b.recycle();
        }
    }

    /**
     * Does the same as setWallpaperBitmap but leaves the passed bitmap unrecycled, and it also
     * opens the theme's wallpaper stream, which the finally block closes.
     */
    private static void setWallpaper(Activity activity, Bitmap b) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        int mImageHeight = size.y;
        int mImageWidth = size.x;

        Log.e("setWallpaper", "wallpaper" + activity.getClass().getName());
        InputStream in = null;
        try {
            WallpaperChangedReceiver.mIsMyWallpaper = true;
            in = get().regenerateInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            b = ThumbnailUtils.extractThumbnail(b, mImageWidth , mImageHeight);
            WallpaperManager wm = WallpaperManager.getInstance(activity);
            wm.setBitmap(b);
            wm.suggestDesiredDimensions(mImageWidth , mImageHeight);
            BlurWallpaperTask blurTask = new BlurWallpaperTask(activity, b);
            blurTask.execute(true);
        } catch (IOException e) {
            Log.e("setWallpaper", "Cannot set image as wallpaper", e);
        } finally {
            Utilities.closeSilently(in);
        }
    }

    /**
     * Stores the package in the receiver's shared static field before ThemeFactory loads that
     * package's wallpaper bitmap.
     */
    public static void setWallpaper(Activity activity, String wallpaperPackage) {
        WallpaperChangedReceiver.mWallpaperPackage = wallpaperPackage;
        Bitmap bitmap = ThemeFactory.getWallpaperOfPackage(activity, WallpaperChangedReceiver.mWallpaperPackage);
        setWallpaper(activity, bitmap);
    }

    /**
     * A zero in either width or height removes both keys, so suggestWallpaperDimension falls back
     * to the default wallpaper size.
     */
    protected static void updateWallpaperDimensions(Activity activity, WallpaperManager wm, int width, int height) {
        String spKey = LauncherAppState.getSharedPreferencesKey();
        SharedPreferences sp = activity.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (width != 0 && height != 0) {
            editor.putInt(WALLPAPER_WIDTH_KEY, width);
            editor.putInt(WALLPAPER_HEIGHT_KEY, height);
        } else {
            editor.remove(WALLPAPER_WIDTH_KEY);
            editor.remove(WALLPAPER_HEIGHT_KEY);
        }
        // commit writes synchronously, so the read in suggestWallpaperDimension sees the new
        // values.
        editor.commit();
        suggestWallpaperDimension(activity.getResources(), sp, activity.getWindowManager(), wm);
    }

    /**
     * Suggests only on a mismatch. For example, a saved size of 2160x1920 against a desired
     * minimum of 1080x1920 triggers a suggestion, while equal values do nothing.
     */
    public static void suggestWallpaperDimension(Resources res, SharedPreferences sharedPrefs,
                                                 WindowManager wm, WallpaperManager wallpaperManager) {
        final Point defaultWallpaperSize = LauncherWallpaperPickerActivity.getDefaultWallpaperSize(res, wm);
        int savedWidth = sharedPrefs.getInt(WALLPAPER_WIDTH_KEY, defaultWallpaperSize.x);
        int savedHeight = sharedPrefs.getInt(WALLPAPER_HEIGHT_KEY, defaultWallpaperSize.y);
        if (savedWidth != wallpaperManager.getDesiredMinimumWidth() || savedHeight != wallpaperManager.getDesiredMinimumHeight()) {
            wallpaperManager.suggestDesiredDimensions(savedWidth, savedHeight);
        }
    }

    /**
     * Can become null through reinit or a failed load. getResources puts an empty ThemeModel back
     * in that case.
     */
    private ThemeModel themePack = new ThemeModel();
    /**
     * Created eagerly when the class loads, so get never returns null.
     */
    private static ThemeManager instance = new ThemeManager();
    /**
     * The last package passed to loadTheme past the empty check. It is the key for the reload-skip
     * check.
     */
    public String loadedPackage = null;
    /**
     * The context from the latest loadTheme call. getWallpaperDrawable uses its resources.
     */
    private Context context;

    private ThemeManager() {
    }

    public static ThemeManager get() {
        return instance;
    }

    public static void init(Context context) {
        get().loadTheme(context, AppPref.get().getAppThemePackage());
    }

    /**
     * Setting themePack to null makes loadTheme reload even when packageName equals loadedPackage.
     */
    public static void reinit(Context context, String packageName) {
        get().themePack = null;
        get().loadTheme(context, packageName);
    }

    public ThemeModel getTheme() {
        return themePack;
    }

    public boolean isLoaded() {
        // True only when the loaded package is the one currently saved in AppPref.
        return (loadedPackage == null) ? false : (AppPref.get().getAppThemePackage().equals(loadedPackage));
    }

    public boolean isLoaded(String packageName) {
        return (loadedPackage != null && loadedPackage.equals(packageName));
    }

    /**
     * Load theme package
     *
     * @param context
     * @param themePackage theme package
     * @return whether the theme is loaded and its resources are available
     */
    public boolean loadTheme(Context context, String themePackage) {
        this.context = context;

        // An empty name returns false and keeps the previous theme, though the context has already
        // been replaced.
        if (themePackage.isEmpty()) {
            return false;
        }

        // Reload-skip hit: the same package is already loaded and its model is still present.
        if (isLoaded(themePackage) && themePack != null) {
            return true;
        }

        themePack = ThemeFactory.loadAndGetIconPack(context, themePackage);
        ThemePref.init(context, themePack);
        // loadedPackage is set even when the load returned null. The return value reports whether
        // resources are actually available.
        loadedPackage = themePackage;
        // The short-circuit means getResources is only called on a non-null model, so it does not
        // put an empty model in place here.
        return (themePack != null && getResources() != null);
    }

    /**
     * get wallpaper drawable
     *
     * @return wallpaper drawable
     */
    public Drawable getWallpaperDrawable() {
        // Solid colour returned when the theme has no resources.
        Drawable drawable = new ColorDrawable(0xFF0000FF);
        if (getResources() != null) {
            drawable = new BitmapDrawable(context.getResources(), themePack.getWallpaperBitmap());
        }
        return drawable;
    }

    public Resources getResources() {
        // Puts an empty model in place of null, so later calls never see a null themePack. The
        // returned Resources can still be null.
        if (themePack == null) {
            themePack = new ThemeModel();
        }
        return themePack.getResourcesOrNull();
    }

    /**
     * Opens the theme's named wallpaper drawable as a raw stream. It returns null when the
     * identifier is 0 or any exception is thrown, and the caller must close the stream.
     */
    public InputStream regenerateInputStream() {
        Resources themeResources = this.getResources();
        try {
            final int wallpaperId = ThemeImage.getIdentifier(themeResources, themePack.wallpaper, "drawable", themePack.getPackageName());
            if (wallpaperId != 0) {
                return themeResources.openRawResource(wallpaperId);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap getThemeWallpaper() {
        if (getResources() != null) {
            return themePack.getWallpaperBitmap();
        }
        return null;
    }

    /**
     * Each of R, G and B becomes 0.3R + 0.59G + 0.11B, and alpha is kept. For example, a pixel
     * (200,100,50) becomes about 124 in every channel. The output has the same size and config as
     * the input.
     */
    Bitmap getGrayscale(Bitmap bmp) {
        int width, height;
        height = bmp.getHeight();
        width = bmp.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, bmp.getConfig());
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(new float[]{
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 1, 0
        });
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Returns the theme's icon for the component, or defaultBitmap when there is no theme or it
     * has no icon for that component.
     */
    public Bitmap load(Bitmap defaultBitmap, ComponentName component) {
        if (themePack != null) {
            final Bitmap b = themePack.getIcon(defaultBitmap, component);
            if (b != null) {
                return b;
            }
        }
        return defaultBitmap;
    }

    public Drawable getAllAppsIcon() {
        if (themePack != null) {
            // Looks the drawable up by resource name in the theme. Returns null when no theme
            // model is held.
            return themePack.loadDrawable("all_apps");
        }
        return null;
    }


    public Drawable getBoosterIcon() {
        if (themePack != null) {
            return themePack.loadDrawable("boost_app");
        }
        return null;
    }

    /**
     * Makes the app's own package, with its version code, the saved theme, and loads it. Only when
     * the load succeeds does it broadcast both the change and the reset intents.
     */
    public static void resetToDefault(Context context) {
        if (context != null) {
            String appPackage = context.getPackageName();
            int versionCode = ThemeUtilities.get().getVersionCode(context, appPackage);
            AppPref.get().setAppThemePackage(appPackage, versionCode);
            if (get().loadTheme(context, appPackage)) {
                // setPackage limits delivery of the broadcast to receivers in this app.
                Intent intent = new Intent("com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_PACKAGE_CHANGED")
                        .setPackage(appPackage);
                context.sendBroadcast(intent);

                Intent resetIntent = new Intent("com.garnolia.launcher.miui.launcher.theme.action.THEME_RESET")
                        .setPackage(appPackage);
                context.sendBroadcast(resetIntent);
            }
        }

    }

    public void reset(Context context) {
        if (context != null) {
            // Clearing loadedPackage defeats the cache check, so the saved package is reloaded.
            loadedPackage = null;
            String themePackage = AppPref.get().getAppThemePackage();
            // The change broadcast is sent only when the reload succeeds.
            if (loadTheme(context, themePackage)) {
                Intent intent = new Intent("com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_PACKAGE_CHANGED")
                        .setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Does nothing for packages that are not installed. Otherwise it hands the package to
     * PluginLoadingActivity, and CLEAR_TOP closes any activities above an existing instance of it.
     */
    public static void setPackage(Activity ctx, String packageName) {
        if (UiUtils.isPackageInstalled(packageName, ctx.getPackageManager())) {
            ctx.startActivity(new Intent(ctx, PluginLoadingActivity.class)
                    .setAction("com.garnolia.launcher.miui.launcher.theme.intent.action.THEME_CHANGE")
                    .putExtra("package", packageName)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
