package com.garnolia.launcher.miui.launcher.theme;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.LockPref;
import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;
import com.garnolia.launcher.miui.launcher.theme.themehelper.ThemeManager;
import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

import java.io.InputStream;

/**
 * Creates the preference singletons that the screens read through get(), loads the saved theme and lets Glide load
 * images of theme packages.
 */
public class LauncherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppPref.get(this);
		LockPref.get(this);
		SearchPref.get(this);
		ThemePref.get(this);
		ThemeManager.init(this);
		Glide.get(this).register(ThemeImage.ThemeAssetUri.class, InputStream.class,
				new ThemeImage.Factory<ThemeImage.ThemeAssetUri>());
		Glide.get(this).register(ThemeImage.ThemeResUri.class, InputStream.class,
				new ThemeImage.Factory<ThemeImage.ThemeResUri>());
	}
}
