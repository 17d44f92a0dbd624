package com.garnolia.launcher.miui.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garnolia.launcher.miui.launcher.theme.activities.FakeHome;
import com.garnolia.launcher.miui.launcher.theme.utils.HomeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	private Activity startAs(String category) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
		Activity probe = Robolectric.setupActivity(Activity.class);
		ResolveInfo info = probe.getPackageManager().resolveActivity(
				new Intent(intent).setPackage(probe.getPackageName()), PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(LauncherActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
	}

	@Test
	public void startsAsHomeAndLauncherAndOpensSettingsAndThemeStore() {
		startAs(Intent.CATEGORY_LAUNCHER);
		Activity home = startAs(Intent.CATEGORY_HOME);

		home.findViewById(R.id.home_settings).performClick();
		assertEquals(home.getPackageName() + ".activities.SettingsActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_themes).performClick();
		assertEquals(home.getPackageName() + ".themeui.BaseThemeActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeChooserComesUpAndFakeHomeStaysDisabled() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertTrue(HomeUtils.isDefaultSet(activity));

		HomeUtils.selectHome(activity, LauncherActivity.class);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, FakeHome.class)));
	}
}
