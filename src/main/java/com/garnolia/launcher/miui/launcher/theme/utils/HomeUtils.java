package com.garnolia.launcher.miui.launcher.theme.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garnolia.launcher.miui.launcher.theme.Utilities;
import com.garnolia.launcher.miui.launcher.theme.activities.FakeHome;

/**
 * Whether this app is the default home, and the system's home chooser.
 */
public class HomeUtils {

	private static Intent homeIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	}

	public static boolean isDefaultSet(Context context) {
		ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(),
				PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo != null
				&& context.getPackageName().equals(info.activityInfo.packageName);
	}

	/**
	 * Brings up the home chooser: enabling the extra home FakeHome for a moment makes the system
	 * forget its default home, so HOME asks again. The caller's screen stays beneath.
	 */
	public static void selectHome(Activity activity, Class<?> caller) {
		PackageManager pm = activity.getPackageManager();
		ComponentName fake = new ComponentName(activity, FakeHome.class);
		pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		Utilities.startActivitySafely(activity, homeIntent());
		pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}
