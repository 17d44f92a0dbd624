/*
 * Holds the recent-apps history and the Result type the search shows. The history is one string
 * under "recent": flattened component names joined by ';', newest first, capped at MAX_RECENT.
 * Result.launch starts an app and rewrites that string. getRecent parses it back for
 * HistorySearcher.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search results and the recent apps (most recent first, in the preferences "search_history").
 */
public class Results {

	/**
	 * With 8, launching a ninth distinct app drops the oldest entry.
	 */
	private static final int MAX_RECENT = 8;

	public static List<ComponentName> getRecent(Context context) {
		List<ComponentName> recent = new ArrayList<ComponentName>();
		String saved = history(context).getString("recent", "");
		// An empty or missing value gives an empty list instead of splitting into a single blank
		// entry.
		for (String name : TextUtils.isEmpty(saved) ? new String[0] : saved.split(";")) {
			recent.add(ComponentName.unflattenFromString(name));
		}
		return recent;
	}

	private static SharedPreferences history(Context context) {
		return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	/** An app: its label, its component and its icon. */
	public static class Result {

		private final String mLabel;
		private final ComponentName mComponent;
		/**
		 * Cached after the first getIcon, so the themed bitmap is built once per Result.
		 */
		private Drawable mIcon;

		public Result(String label, ComponentName component) {
			mLabel = label;
			mComponent = component;
		}

		public String getLabel() {
			return mLabel;
		}

		public ComponentName getComponent() {
			return mComponent;
		}

		/** The theme's icon for the app, else the app's own. */
		public Drawable getIcon(Context context) {
			if (mIcon == null) {
				Drawable own;
				try {
					own = context.getPackageManager().getActivityIcon(mComponent);
				} catch (PackageManager.NameNotFoundException e) {
					own = context.getPackageManager().getDefaultActivityIcon();
				}
				// Each side is clamped to at least 1, because some drawables report -1 as their
				// intrinsic size and createBitmap rejects sides below 1.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(own.getIntrinsicWidth(), 1),
						Math.max(own.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
				own.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				own.draw(new Canvas(bitmap));
				// The app's icon is drawn into a bitmap and handed, with its component, to
				// ThemeManager, whose bitmap becomes the icon shown.
				mIcon = new BitmapDrawable(context.getResources(), ThemeManager.get().load(bitmap, mComponent));
			}
			return mIcon;
		}

		/** Starts the app and puts it first among the recent apps. */
		public boolean launch(Context context) {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setComponent(mComponent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failed start leaves the history untouched.
			if (!Utilities.startActivitySafely(context, intent)) {
				return false;
			}
			List<ComponentName> recent = getRecent(context);
			// Removing before inserting keeps each component once: relaunching the third app moves
			// it to the front instead of duplicating it.
			recent.remove(mComponent);
			recent.add(0, mComponent);
			// Example: 8 stored entries plus a new app make 9, and only the first 8 are written
			// back.
			String[] names = new String[Math.min(recent.size(), MAX_RECENT)];
			for (int i = 0; i < names.length; i++) {
				names[i] = recent.get(i).flattenToString();
			}
			history(context).edit().putString("recent", TextUtils.join(";", Arrays.asList(names))).apply();
			return true;
		}
	}
}
