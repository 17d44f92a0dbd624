package com.garnolia.launcher.miui.launcher.theme;

import android.app.Application;

import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.LockPref;
import com.garnolia.launcher.miui.launcher.theme.pref.SearchPref;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;

/**
 * Creates the preference singletons that the screens read through get().
 */
public class LauncherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppPref.get(this);
		LockPref.get(this);
		SearchPref.get(this);
		ThemePref.get(this);
	}
}
