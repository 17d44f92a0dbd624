package com.garnolia.launcher.miui.launcher.theme;

import android.content.Context;

/**
 * Process-wide launcher state: the icon cache, the home model and the widget preview database.
 */
public class LauncherAppState {

	private static final String WIDGET_PREVIEWS_DB = "widgetpreviews.db";

	private static Context sContext;
	private static LauncherAppState sInstance;

	private final IconCache mIconCache = new IconCache();
	private final LauncherModel mModel = new LauncherModel();

	/** Keeps the application context of the given one, never an Activity. */
	public static void setApplicationContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static synchronized LauncherAppState getInstance() {
		if (sInstance == null) {
			sInstance = new LauncherAppState();
		}
		return sInstance;
	}

	public static String getSharedPreferencesKey() {
		return "com.garnolia.launcher.miui.launcher.theme.prefs";
	}

	/** null until setApplicationContext runs. */
	public Context getContext() {
		return sContext;
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	/** Drops the cached widget previews; they are drawn again with the new theme. */
	public void recreateWidgetPreviewDb() {
		sContext.deleteDatabase(WIDGET_PREVIEWS_DB);
	}
}
