package android.app.wallpaper;

/**
 * Stands in for Android 16's android.app.wallpaper.WallpaperDescription, which the SDK 35 host lacks: Robolectric's
 * WallpaperManager shadow names it in its methods, so WallpaperManager can't be used here without it. Never built.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
