package com.garnolia.launcher.miui.launcher.theme.wallutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows the blurred wallpaper behind its children.
 */
public class BlurWallpaperLayout extends FrameLayout {

    public BlurWallpaperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the latest blurred wallpaper; keeps the current background while there is none. */
    public void update() {
        Bitmap blurred = BlurWallpaperTask.getBlurredWallpaper(getContext());
        if (blurred != null) {
            setBackground(new BitmapDrawable(getResources(), blurred));
        }
    }
}
