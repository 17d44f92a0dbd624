package com.garnolia.launcher.miui.launcher.theme.wallutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garnolia.launcher.miui.launcher.theme.thstore.asset.BlurBitmapTransform;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Blurs a new wallpaper in the background and keeps the result (in memory, and in a file when the argument is
 * true) for BlurWallpaperLayout.
 */
public class BlurWallpaperTask extends AsyncTask<Boolean, Void, Bitmap> {

    private static Bitmap sBlurred;

    private final File mFile;
    private final Bitmap mSmall;

    public BlurWallpaperTask(Context context, Bitmap wallpaper) {
        mFile = new File(context.getFilesDir(), "blur_wallpaper.png");
        // Copied now: the caller may recycle the wallpaper once this returns.
        mSmall = BlurBitmapTransform.shrink(wallpaper);
    }

    @Override
    protected Bitmap doInBackground(Boolean... save) {
        Bitmap blurred = BlurBitmapTransform.blur(mSmall);
        if (save[0]) {
            try (FileOutputStream out = new FileOutputStream(mFile)) {
                blurred.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            }
        }
        sBlurred = blurred;
        return blurred;
    }

    /** The last blurred wallpaper, or the kept file's, or null. */
    public static Bitmap getBlurredWallpaper(Context context) {
        if (sBlurred == null) {
            sBlurred = BitmapFactory.decodeFile(new File(context.getFilesDir(), "blur_wallpaper.png").getPath());
        }
        return sBlurred;
    }
}
