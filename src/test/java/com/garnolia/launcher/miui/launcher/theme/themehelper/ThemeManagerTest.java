/*
 * Checks ThemeManager against a pack installed by the plugin test helper. reset reloads the
 * package saved in AppPref and broadcasts THEME_PACKAGE_CHANGED to this app only. resetToDefault
 * saves this app's own package, switches the theme back and broadcasts THEME_PACKAGE_CHANGED and
 * then THEME_RESET. setPackage opens PluginLoadingActivity with the THEME_CHANGE action.
 */
package com.garnolia.launcher.miui.launcher.theme.themehelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivity;
import com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivityTest;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	private static final String ACTION = "com.garnolia.launcher.miui.launcher.theme.";

	@Test
	public void resetReloadsSavedThemeAndResetToDefaultReturnsToThisApp() {
		Application app = RuntimeEnvironment.getApplication();
		String pack = PluginLoadingActivityTest.installPack();
		AppPref.get().setAppThemePackage(pack, 7);

		ThemeManager.get().reset(app);
		assertEquals(pack, ThemeManager.get().getTheme().getPackageName());
		// Broadcasts accumulate across calls: index 0 comes from reset, and indexes 1 and 2 from
		// resetToDefault below.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(ACTION + "intent.action.THEME_PACKAGE_CHANGED", sent.get(0).getAction());
		// The broadcast is restricted to this app's package.
		assertEquals(app.getPackageName(), sent.get(0).getPackage());

		ThemeManager.resetToDefault(app);
		assertEquals(app.getPackageName(), AppPref.get().getAppThemePackage());
		assertEquals(app.getPackageName(), ThemeManager.get().getTheme().getPackageName());
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals(ACTION + "intent.action.THEME_PACKAGE_CHANGED", sent.get(1).getAction());
		assertEquals(ACTION + "action.THEME_RESET", sent.get(2).getAction());
		// The reset broadcast is likewise limited to this app.
		assertEquals(app.getPackageName(), sent.get(2).getPackage());
	}

	@Test
	public void setPackageOpensApplyScreenWithThemeChange() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ThemeManager.setPackage(activity, PluginLoadingActivityTest.installPack());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PluginLoadingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ACTION + "intent.action.THEME_CHANGE", started.getAction());
	}
}
