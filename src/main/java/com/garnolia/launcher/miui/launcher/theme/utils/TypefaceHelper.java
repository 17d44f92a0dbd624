package com.garnolia.launcher.miui.launcher.theme.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts from the app's assets, loaded once each; null when the asset is missing.
 */
public class TypefaceHelper {

	private static final HashMap<String, Typeface> sCache = new HashMap<String, Typeface>();

	public static Typeface get(Context context, String assetPath) {
		synchronized (sCache) {
			if (!sCache.containsKey(assetPath)) {
				Typeface typeface = null;
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
				} catch (RuntimeException e) {
				}
				sCache.put(assetPath, typeface);
			}
			return sCache.get(assetPath);
		}
	}
}
