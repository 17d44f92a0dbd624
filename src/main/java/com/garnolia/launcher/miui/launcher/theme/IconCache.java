package com.garnolia.launcher.miui.launcher.theme;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Icons of app components as the current theme draws them.
 */
public class IconCache {

	private final HashMap<ComponentName, Bitmap> mCache = new HashMap<ComponentName, Bitmap>();

	/** Forgets every icon, so the next theme's icons are loaded. */
	public synchronized void flush() {
		mCache.clear();
	}
}
