/*
 * Shrinks a bitmap to an eighth of each side, then box-blurs the small copy in two one-dimensional
 * passes: first along rows, then along columns, with two pixel buffers swapped between them. As a
 * Glide transformation it ignores the pool and the requested size, so the view must stretch the
 * result. The static shrink and blur are also used on their own.
 */
package com.garnolia.launcher.miui.launcher.theme.thstore.asset;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that gives a blurred, eighth-size copy of the image; the view stretches it.
 */
public class BlurBitmapTransform extends BitmapTransformation {

    public BlurBitmapTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return blur(shrink(toTransform));
    }

    @Override
    public String getId() {
        // Glide folds this id into its cache key, so it should change whenever the output would.
        return "BlurBitmapTransform";
    }

    /** A new copy of an eighth of the size. */
    public static Bitmap shrink(Bitmap src) {
        // Integer division with a floor of 1: a 100x7 image becomes 12x1.
        return Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 8), Math.max(1, src.getHeight() / 8), true)
                .copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Box blur of radius 4, rows then columns. */
    public static Bitmap blur(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = new int[w * h], q = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        // Rows are h lines of w pixels, a line starting every w entries with neighbours 1 apart.
        // The second call reads q back into p as columns, so p holds the result.
        pass(p, q, h, w, w, 1);
        pass(q, p, w, h, 1, w);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    private static void pass(int[] in, int[] out, int lines, int len, int lineStep, int step) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is up to 9 pixels, clipped at the ends, and n counts what was summed:
                // at i = 0 it covers 0..4, so n = 5.
                for (int k = Math.max(0, i - 4); k <= Math.min(len - 1, i + 4); k++, n++) {
                    int c = in[l * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                }
                out[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
